/*
 * Seeds the configured server at the top of the multiplayer list at most once per run, guarded by
 * an atomic flag, and skips the work when a marker file already names the same address.
 */
package calmefen.client.title;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

/** 把配置里的服务器放到服务器列表首位，并写下标记文件，避免重复添加。 */
final class ServerEntry {
    private static final Path MARKER = Path.of("config", "calmefen", "client", ".seeded-server");
    private static final AtomicBoolean CHECKED = new AtomicBoolean();

    private ServerEntry() {
    }

    static void ensure(Minecraft mc) {
        // compareAndSet lets only the first call per process proceed, even if that call later
        // fails.
        if (mc == null || !CHECKED.compareAndSet(false, true)) return;
        LaunchConfig config = LaunchConfig.load();
        String ip = config.cleanServerAddress();
        if (ip.isEmpty()) return;
        try {
            // The marker stores the last seeded address; a case-insensitive match skips loading
            // the list.
            if (Files.isRegularFile(MARKER) && ip.equalsIgnoreCase(Files.readString(MARKER, StandardCharsets.UTF_8).strip())) {
                return;
            }
            var servers = new ServerList(mc);
            servers.load();
            boolean present = false;
            for (int index = 0; index < servers.size(); index++) {
                // An existing entry with the same address, in any case, prevents a duplicate.
                if (ip.equalsIgnoreCase(servers.get(index).ip)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                servers.add(new ServerData(config.cleanServerName(), ip, ServerData.Type.OTHER), false);
                // Bubbles the new entry to the front: [A, B, C] becomes [A, C, B] and then [C, A,
                // B].
                for (int index = servers.size() - 1; index > 0; index--) servers.swap(index, index - 1);
                servers.save();
            }
            // Written whether the server was added or already present, so later runs stop at the
            // marker check.
            Files.createDirectories(MARKER.getParent());
            Files.writeString(MARKER, ip + "\n", StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException bookkeeping) {
            // 读写失败不得阻断标题页；下次启动仍会重试。
        }
    }
}
