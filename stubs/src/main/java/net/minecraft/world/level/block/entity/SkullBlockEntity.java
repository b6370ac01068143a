// Stand-in for Minecraft's SkullBlockEntity: there is no profile service here, so no profile is found.
package net.minecraft.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class SkullBlockEntity {
    public static CompletableFuture<Optional<GameProfile>> fetchGameProfile(UUID id) {
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
