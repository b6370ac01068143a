// Stand-in for Minecraft's ServerList: the saved multiplayer servers, kept as JSON in servers.json in the game directory.
package net.minecraft.client.multiplayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

public class ServerList {
    private static final Gson GSON = new Gson();
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
    }

    private static Path file() {
        return FMLPaths.GAMEDIR.get().resolve("servers.json");
    }

    public void load() {
        servers.clear();
        if (!Files.isRegularFile(file())) {
            return;
        }
        try {
            List<Map<String, String>> saved = GSON.fromJson(Files.readString(file(), StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            for (Map<String, String> entry : saved) {
                servers.add(new ServerData(entry.get("name"), entry.get("ip"), ServerData.Type.OTHER));
            }
        } catch (IOException e) {
            // Read failures are thrown here; Minecraft's ServerList logs load and save errors
            // instead.
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        List<Map<String, String>> saved = new ArrayList<>();
        for (ServerData server : servers) {
            saved.add(Map.of("name", server.name, "ip", server.ip));
        }
        try {
            Files.writeString(file(), GSON.toJson(saved), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int size() {
        return servers.size();
    }

    public ServerData get(int index) {
        return servers.get(index);
    }

    /**
     * The hidden flag is ignored; Minecraft keeps hidden entries in a separate list.
     */
    public void add(ServerData server, boolean hidden) {
        servers.add(server);
    }

    public void swap(int first, int second) {
        Collections.swap(servers, first, second);
    }
}
