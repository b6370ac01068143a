/*
 * Resolves a skin for a player id and name on the client and keeps faces of players who have left
 * the server. Every client tick records the online players into an access-ordered cache, and the
 * cache is emptied whenever the connection object changes. skin prefers a live PlayerInfo, then
 * one seen recently, and otherwise calls Face.offline. Face.offline starts at most one
 * asynchronous load per face and shows the default skin while loads fail or the last success is
 * too old. The load callbacks run on the Minecraft client executor.
 */
package calmefen.client.ui;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client-side skin cache that keeps faces of players after they go offline. */
@EventBusSubscriber(modid = "calmefen_spawn", value = Dist.CLIENT)
public final class PlayerFaces {
    /**
     * Accepts 1 to 16 letters, digits or underscores; a name that fails it gets the default skin
     * and is never cached.
     */
    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_]{1,16}");
    private static final long REFRESH = TimeUnit.MINUTES.toMillis(10L);
    private static final long RETRY = TimeUnit.MINUTES.toMillis(1L);
    /**
     * Access-ordered because of the true flag, so each get or put moves an entry to the end and
     * pollFirstEntry removes the least recently used face.
     */
    private static final LinkedHashMap<UUID, Face> faces = new LinkedHashMap<>(64, 0.75F, true);
    private static ClientPacketListener connection;

    private PlayerFaces() {
    }

    private static ClientPacketListener current() {
        ClientPacketListener value = Minecraft.getInstance().getConnection();
        // A new or lost connection empties the cache, so faces from one server never carry over to
        // the next.
        if (connection != value) {
            faces.clear();
            connection = value;
        }
        return value;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        ClientPacketListener value = current();
        if (value == null) {
            return;
        }
        long now = Util.getMillis();
        for (PlayerInfo player : value.getOnlinePlayers()) {
            remember(player, now);
        }
    }

    private static void remember(PlayerInfo player, long now) {
        UUID id = player.getProfile().getId();
        Face face = faces.get(id);
        // A face tied to another PlayerInfo object is replaced, which also resets its stored skin
        // and timers.
        if (face == null || face.online != player) {
            face = cache(player.getProfile(), player);
        }
        face.lastOnline = now;
    }

    private static Face cache(GameProfile profile, PlayerInfo player) {
        Face face = new Face(profile, player);
        faces.put(profile.getId(), face);
        // Caps the cache at 128 entries; the 129th insertion evicts the least recently accessed
        // face.
        if (faces.size() > 128) {
            faces.pollFirstEntry();
        }
        return face;
    }

    public static PlayerSkin skin(UUID id, String name) {
        if (id == null || Util.NIL_UUID.equals(id)) {
            return DefaultPlayerSkin.get(Util.NIL_UUID);
        }
        ClientPacketListener value = current();
        if (value == null) {
            return DefaultPlayerSkin.get(id);
        }
        long now = Util.getMillis();
        PlayerInfo online = value.getPlayerInfo(id);
        if (online != null) {
            remember(online, now);
            return online.getSkin();
        }
        Face face = faces.get(id);
        // A player seen less than ten minutes ago keeps their live skin, unless it is still the
        // default one; in that case control falls through to offline loading.
        if (face != null && face.online != null && now - face.lastOnline < REFRESH) {
            PlayerSkin live = face.online.getSkin();
            if (!live.texture().equals(DefaultPlayerSkin.get(id).texture())) {
                face.skin = live;
                face.lastSuccess = face.lastOnline;
                face.refreshAt = face.lastOnline + REFRESH;
                return live;
            }
        } else if (face != null && face.profile.getName().equals(name)) {
            if (face.online != null) {
                face.online = null;
                face.profile = new GameProfile(id, name);
            }
        } else {
            // An unknown or renamed player needs a valid account name before a bare profile is
            // cached; a null name also ends here with the default skin.
            if (name == null || !ACCOUNT.matcher(name).matches()) {
                return DefaultPlayerSkin.get(id);
            }
            face = cache(new GameProfile(id, name), null);
        }
        return face.offline(now);
    }

    private static final class Face {
        GameProfile profile;
        PlayerInfo online;
        long lastOnline;
        long lastSuccess;
        long refreshAt;
        PlayerSkin skin;

        Face(GameProfile profile, PlayerInfo online) {
            this.profile = profile;
            this.online = online;
            this.skin = DefaultPlayerSkin.get(profile.getId());
        }

        PlayerSkin offline(long now) {
            if (now >= refreshAt) {
                // Blocks further loads for this face until the callback sets a new time.
                refreshAt = Long.MAX_VALUE;
                Minecraft minecraft = Minecraft.getInstance();
                SkinManager manager = minecraft.getSkinManager();
                UUID id = profile.getId();
                PlayerSkin fallback = DefaultPlayerSkin.get(id);
                manager.getOrLoad(profile).thenComposeAsync(direct -> {
                    // When the direct load yields the default skin, the full profile is fetched
                    // and loaded again, unless this face was evicted or replaced meanwhile.
                    if (!direct.texture().equals(fallback.texture()) || faces.get(id) != this) {
                        return CompletableFuture.completedFuture(direct);
                    }
                    return SkullBlockEntity.fetchGameProfile(id).thenComposeAsync(result -> {
                        if (result.isEmpty() || faces.get(id) != this) {
                            return CompletableFuture.completedFuture(fallback);
                        }
                        return manager.getOrLoad(result.get());
                    }, minecraft);
                }, minecraft).completeOnTimeout(fallback, 30L, TimeUnit.SECONDS).whenCompleteAsync((value, failure) -> {
                    long done = Util.getMillis();
                    if (failure != null || value.texture().equals(fallback.texture())) {
                        refreshAt = done + RETRY;
                    } else {
                        skin = value;
                        lastSuccess = done;
                        refreshAt = done + REFRESH;
                    }
                }, minecraft);
            }
            // The stored skin is shown for 30 minutes after the last success, so a success at
            // minute 0 still shows at minute 29 but gives the default from minute 30.
            return now - lastSuccess < 3L * REFRESH ? skin : DefaultPlayerSkin.get(profile.getId());
        }
    }
}
