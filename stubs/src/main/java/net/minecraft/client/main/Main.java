// Stand-in for Minecraft's client Main with the NeoForge loader: a plain host, not the game. It loads each mod found on
// the class path as NeoForge does (constructs its @Mod class with the mod bus, registers its @EventBusSubscriber
// classes on the game bus, posts the registration events), opens the title screen and draws and ticks it once, then
// follows commands from standard input: tick [n], render, move x y, click x y, press b, release b, key code, type text,
// scroll amount, close, join, receive id json, quit. "receive" plays the server: the JSON names the payload record's
// fields (a tag is a JSON object whose UUID-shaped strings are UUIDs), and the record goes through the registered codec
// to the mod's handler. A file named as the second argument is read first, one payload a line ("id json", # starts a
// comment), after joining. What the client sends to the server goes through its codec and is printed as "[to server]".
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingException;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern DISPLAY_NAME = Pattern.compile("displayName\\s*=\\s*\"([^\"]+)\"");
    private final IEventBus modBus = BusBuilder.builder().build();
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        Main host;
        try {
            host = start(Path.of(args.length > 0 ? args[0] : "run"));
        } catch (ModLoadingException failure) {
            System.out.println("[loading failed] " + failure.getMessage());
            System.exit(1);
            return;
        }
        // As in the game, the title screen draws a frame and ticks before the player joins.
        Minecraft.getInstance().render(0, 0, 0);
        Minecraft.getInstance().tick();
        if (args.length > 1) {
            host.join();
            for (String line : Files.readAllLines(Path.of(args[1]))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    host.command("receive " + line.strip());
                }
            }
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; Minecraft.getInstance().isRunning() && (line = input.readLine()) != null; ) {
            try {
                host.command(line.strip());
            } catch (RuntimeException failure) {
                System.out.println("[error] " + failure);
            }
        }
    }

    /** Loads the mods on the class path into a client whose game directory is GAME_DIR and opens the title screen. */
    public static Main start(Path gameDir) throws IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        Main host = new Main();
        PacketDistributor.TO_SERVER.add(payload -> System.out.println("[to server] " + host.decode(payload)));
        host.load();
        Minecraft.getInstance().setScreen(null);
        return host;
    }

    private final List<String> classNames = new ArrayList<>();
    private final Gson gson = new GsonBuilder().registerTypeAdapter(CompoundTag.class,
            (JsonDeserializer<CompoundTag>) (json, type, context) -> compound(json.getAsJsonObject())).create();

    private void load() throws IOException {
        ClassLoader loader = Main.class.getClassLoader();
        Enumeration<URL> metadata = loader.getResources("META-INF/neoforge.mods.toml");
        while (metadata.hasMoreElements()) {
            URL url = metadata.nextElement();
            String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher id = MOD_ID.matcher(toml);
            Matcher name = DISPLAY_NAME.matcher(toml);
            if (!id.find()) {
                continue;
            }
            Path root = root(url);
            ModList.get().add(id.group(1), name.find() ? name.group(1) : id.group(1), root);
            Language.getInstance().putAll(lang(loader, id.group(1)));
            List<String> found = classes(root);
            classNames.addAll(found);
            for (String className : found.stream().filter(className -> !className.contains("$")).toList()) {
                try {
                    construct(Class.forName(className, false, loader));
                } catch (ClassNotFoundException failure) {
                    throw new IOException(failure);
                }
            }
        }
        modBus.post(new RegisterEvent());
        modBus.post(new BuildCreativeModeTabContentsEvent(
                ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("tools_and_utilities"))));
        RegisterPayloadHandlersEvent payloads = modBus.post(new RegisterPayloadHandlersEvent());
        registrars.addAll(payloads.registrars());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        RegisterGuiLayersEvent layers = modBus.post(new RegisterGuiLayersEvent());
        Minecraft.getInstance().layers.addAll(layers.layers().values());
    }

    private void construct(Class<?> type) {
        try {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                NeoForge.EVENT_BUS.register(type);
            }
        } catch (ReflectiveOperationException failure) {
            if (failure.getCause() instanceof RuntimeException cause) {
                throw cause;
            }
            throw new IllegalStateException("Cannot load " + type.getName(), failure);
        }
    }

    private static Path root(URL metadata) throws IOException {
        try {
            if (metadata.openConnection() instanceof JarURLConnection jar) {
                return Path.of(jar.getJarFileURL().toURI());
            }
            return Path.of(metadata.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException failure) {
            throw new IOException(failure);
        }
    }

    private static List<String> classes(Path root) throws IOException {
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                return files.map(root::relativize).map(Path::toString).filter(file -> file.endsWith(".class"))
                        .map(file -> file.substring(0, file.length() - 6).replace(root.getFileSystem().getSeparator(), "."))
                        .toList();
            }
        }
        try (java.util.jar.JarFile jar = new java.util.jar.JarFile(root.toFile())) {
            return jar.stream().map(java.util.jar.JarEntry::getName).filter(file -> file.endsWith(".class"))
                    .map(file -> file.substring(0, file.length() - 6).replace('/', '.')).toList();
        }
    }

    private static Map<String, String> lang(ClassLoader loader, String modId) throws IOException {
        try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            return in == null ? Map.of() : new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        }
    }

    /** Joins a stand-in server: a level, this player holding a phone and in the tab list, and the connection. */
    public void join() {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        Level level = new Level(Level.OVERWORLD, true);
        ClientPacketListener connection = new ClientPacketListener();
        connection.addPlayer(new PlayerInfo(profile, 20));
        LocalPlayer player = level.addEntity(new LocalPlayer(level, profile));
        // The server opens the phone only for a player who holds one, so the player joins holding the mod's phone.
        player.getInventory().items.set(player.getInventory().selected,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("calmefen_spawn:yali_phone"))));
        Minecraft.getInstance().join(level, player, connection);
    }

    /** Moves the mouse to this point in GUI pixels and, when CLICK, presses and releases the left button there. */
    public void point(int x, int y, boolean click) {
        Minecraft mc = Minecraft.getInstance();
        int scale = (int) mc.getWindow().getGuiScale();
        mc.mouseHandler.onMove(x * scale, y * scale);
        // The game draws a frame under the cursor before a click lands.
        mc.render(x, y, 0);
        if (click) {
            mc.mouseHandler.onPress(0, true);
            mc.mouseHandler.onPress(0, false);
        }
    }

    /** The channel registered under ID in this direction, or null. */
    private PayloadRegistrar.Entry<?> entry(ResourceLocation id, boolean toClient) {
        for (PayloadRegistrar registrar : registrars) {
            if (registrar.entries().get(id) instanceof PayloadRegistrar.Entry<?> entry && entry.toClient() == toClient) {
                return entry;
            }
        }
        return null;
    }

    private PayloadRegistrar.Entry<?> toClient(ResourceLocation id) {
        PayloadRegistrar.Entry<?> entry = entry(id, true);
        if (entry == null) {
            throw new IllegalArgumentException("No client-bound payload " + id);
        }
        return entry;
    }

    /** Decodes a payload that the server sent and hands it to the handler the mod registered for it. */
    public Object receive(ResourceLocation id, byte[] bytes) {
        return toClient(id).receive(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)), () -> Minecraft.getInstance().player);
    }

    /** Plays the server: builds the payload record from JSON and sends it through the registered codec. */
    public Object receive(ResourceLocation id, String json) {
        PayloadRegistrar.Entry<?> entry = toClient(id);
        return receive(id, encode(entry, gson.fromJson(json, recordClass(entry.type()))));
    }

    /** What the server would read: the payload written and read back by its registered codec. */
    private Object decode(CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = entry(payload.type().id(), false);
        return entry == null ? payload + " (not registered)"
                : entry.codec().decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(encode(entry, payload))));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> byte[] encode(PayloadRegistrar.Entry<T> entry, Object payload) {
        io.netty.buffer.ByteBuf bytes = Unpooled.buffer();
        entry.codec().encode(new FriendlyByteBuf(bytes), (T) payload);
        return io.netty.buffer.ByteBufUtil.getBytes(bytes);
    }

    /** The mod's payload record whose TYPE is TYPE; only payload records are initialised on the way. */
    private Class<?> recordClass(CustomPacketPayload.Type<?> type) {
        for (String className : classNames) {
            try {
                Class<?> candidate = Class.forName(className, false, Main.class.getClassLoader());
                if (candidate.isRecord() && CustomPacketPayload.class.isAssignableFrom(candidate)
                        && type.equals(candidate.getField("TYPE").get(null))) {
                    return candidate;
                }
            } catch (ReflectiveOperationException notPayload) {
                // not a payload record
            }
        }
        throw new IllegalArgumentException("No payload record for " + type.id());
    }

    private static CompoundTag compound(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        json.entrySet().forEach(entry -> tag.put(entry.getKey(), tag(entry.getValue())));
        return tag;
    }

    private static Tag tag(JsonElement json) {
        if (json.isJsonObject()) {
            return compound(json.getAsJsonObject());
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(tag(element)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) {
            return new Tag.Value(Tag.TAG_BYTE, (byte) (value.getAsBoolean() ? 1 : 0));
        }
        if (value.isNumber() && value.getAsString().matches("-?\\d+")) {
            long number = value.getAsLong();
            return number == (int) number ? new Tag.Value(Tag.TAG_INT, (int) number) : new Tag.Value(Tag.TAG_LONG, number);
        }
        if (value.isNumber()) {
            return new Tag.Value(Tag.TAG_FLOAT, value.getAsFloat());
        }
        if (value.getAsString().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
            return new Tag.Value(Tag.TAG_INT_ARRAY, UUID.fromString(value.getAsString()));
        }
        return new Tag.Value(Tag.TAG_STRING, value.getAsString());
    }

    private void command(String line) {
        Minecraft mc = Minecraft.getInstance();
        String[] words = line.split("\\s+", line.startsWith("type") ? 2 : line.startsWith("receive") ? 3 : 0);
        switch (words[0]) {
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    mc.tick();
                }
            }
            case "render" -> {
                int scale = (int) mc.getWindow().getGuiScale();
                GuiGraphics graphics = mc.render((int) mc.mouseHandler.xpos() / scale, (int) mc.mouseHandler.ypos() / scale, 0);
                System.out.println("[screen] " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName()));
                graphics.texts().forEach(text -> System.out.println("  " + text));
            }
            case "move", "click" -> point(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words[0].equals("click"));
            case "type" -> words[1].chars().forEach(c -> mc.screen.charTyped((char) c, 0));
            case "scroll" -> mc.screen.mouseScrolled(mc.mouseHandler.xpos() / mc.getWindow().getGuiScale(),
                    mc.mouseHandler.ypos() / mc.getWindow().getGuiScale(), 0, Double.parseDouble(words[1]));
            case "close" -> mc.screen.onClose();
            case "press", "release" -> mc.mouseHandler.onPress(Integer.parseInt(words[1]), words[0].equals("press"));
            case "key" -> {
                int key = Integer.parseInt(words[1]);
                mc.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, 0);
                mc.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, 0);
            }
            case "join" -> join();
            case "receive" -> System.out.println("[from server] " + receive(ResourceLocation.parse(words[1]), words[2]));
            case "quit" -> mc.stop();
            case "" -> { }
            default -> System.out.println("[unknown command] " + String.join(" ", words));
        }
    }
}
