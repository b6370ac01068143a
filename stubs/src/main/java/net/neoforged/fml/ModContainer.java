// Stand-in for NeoForge's ModContainer: a loaded mod and its info.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    final IModFileInfo file;

    ModContainer(IModInfo info, IModFileInfo file) {
        this.info = info;
        this.file = file;
    }

    public IModInfo getModInfo() {
        return info;
    }
}
