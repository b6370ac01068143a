// Stand-in for NeoForge's FMLPaths: the game directory, which the host chooses, and its config folder, which the
// loader creates.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path root = Path.of(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        root = gameDir.toAbsolutePath().normalize();
        CONFIGDIR.get().toFile().mkdirs();
    }

    public Path get() {
        return root.resolve(relative);
    }
}
