/*
 * Merges a saved app order from a config file with the installed apps. The saved order is filtered
 * on load and rewritten on save. A read or write failure falls back to the installed order on
 * load, or returns false on save.
 */
package calmefen.client.phone;

import calmefen.protocol.PhoneApp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.neoforged.fml.loading.FMLPaths;

/** Keeps a device-local order for the installed phone apps. */
final class PhoneApps {
    private PhoneApps() {}

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve("calmefen-phone-order.txt");
    }

    /**
     * Unknown names and repeats are skipped rather than failing.
     */
    private static void append(List<PhoneApp> apps, String value) {
        PhoneApp app;
        try { app = PhoneApp.valueOf(value); }
        catch (IllegalArgumentException ignored) { return; }
        if (!apps.contains(app)) apps.add(app);
    }

    private static List<PhoneApp> order(List<PhoneApp> installed) throws IOException {
        List<PhoneApp> result = new ArrayList<>();
        Path file = path();
        if (!Files.notExists(file)) {
            for (String line : Files.readAllLines(file)) append(result, line);
        }
        for (PhoneApp app : installed) if (!result.contains(app)) result.add(app);
        return result;
    }

    static List<PhoneApp> load(ListTag stored) {
        List<PhoneApp> installed = new ArrayList<>();
        for (int i = 0; i < stored.size(); i++) {
            append(installed, stored.getCompound(i).getString("Id"));
        }
        try {
            List<PhoneApp> result = order(installed);
            // Saved apps that are no longer installed are dropped; newly installed apps follow the
            // saved ones.
            result.retainAll(installed);
            return result;
        } catch (IOException ignored) { return installed; }
    }

    static boolean save(List<PhoneApp> visible) {
        try {
            List<PhoneApp> result = order(visible);
            Iterator<PhoneApp> edited = visible.iterator();
            // Each slot held by a visible app takes the next visible app in edited order, so apps
            // not in visible keep their slots: saved [A, B, C] with visible [C, A] becomes [C, B,
            // A].
            result.replaceAll(app -> visible.contains(app) ? edited.next() : app);
            Files.write(path(), result.stream().map(PhoneApp::name).toList());
            return true;
        } catch (IOException ignored) { return false; }
    }
}
