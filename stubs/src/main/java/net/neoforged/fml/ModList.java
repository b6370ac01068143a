// Stand-in for NeoForge's ModList: the mods the host has loaded, by id.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.neoforgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** The host's part: a mod with its display name and the file it was loaded from. */
    public void add(String id, String displayName, Path file) {
        mods.put(id, new ModContainer(() -> displayName, () -> () -> file));
    }

    public boolean isLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainerById(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public IModFileInfo getModFileById(String id) {
        ModContainer mod = mods.get(id);
        return mod == null ? null : mod.file;
    }
}
