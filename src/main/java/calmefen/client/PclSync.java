/*
 * Gates the launch on marker files in the CalmeFen folder under the game directory. With a
 * pcl.instance marker, sync.ready must exist and is consumed on every check. The marker must be no
 * newer than the JVM start and no more than 15 seconds older. PCL's LatestLaunch.bat, found beside
 * the parent process's executable, must not fall between the two times. Any I/O failure denies the
 * launch.
 */
package calmefen.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

// Decides whether the client may start, based on the sync markers in the CalmeFen directory.
final class PclSync {
    private PclSync() {
    }

    static boolean allowLaunch(Path gameDirectory) {
        var syncDirectory = gameDirectory.resolve("CalmeFen");
        var pending = syncDirectory.resolve("sync.pending");
        // Without a PCL instance marker, only a pending sync blocks the launch.
        if (Files.notExists(syncDirectory.resolve("pcl.instance"))) {
            return Files.notExists(pending);
        }
        var ready = syncDirectory.resolve("sync.ready");
        try {
            if (!Files.isRegularFile(ready)) {
                return false;
            }
            var freshAt = Files.getLastModifiedTime(ready).toMillis();
            // Deleting the marker before the remaining checks makes it single-use, so a denied
            // launch still needs a fresh marker next time.
            Files.delete(ready);
            if (!Files.notExists(pending)) {
                return false;
            }
            // The ready marker must be written at most 15 seconds before this JVM started.
            // A PCL launch script written after the marker but before the start makes it stale.
            var client = ProcessHandle.current();
            var clientStartedAt = client.info().startInstant();
            if (clientStartedAt.isEmpty()) {
                return false;
            }
            var started = clientStartedAt.get().toEpochMilli();
            // With the marker at 10 000 ms and the JVM start at 22 000 ms, the gap of 12 000
            // passes; a marker at 23 000 or 5 000 fails.
            if (freshAt > started || started - freshAt > 15_000L) {
                return false;
            }
            // The parent's command is the path of its executable; when it cannot be read, the
            // launch is allowed.
            var guardLine = client.parent()
                    .flatMap(guard -> guard.info().command());
            if (guardLine.isEmpty()) {
                return true;
            }
            var latestLaunch = Path.of(guardLine.get())
                    .resolveSibling("PCL").resolve("LatestLaunch.bat");
            if (!Files.isRegularFile(latestLaunch)) {
                return true;
            }
            var latestLaunchAt = Files.getLastModifiedTime(latestLaunch).toMillis();
            // Using the times above, a LatestLaunch.bat modified at 15 000 denies the launch,
            // while 9 000 or 23 000 allows it.
            return latestLaunchAt <= freshAt || latestLaunchAt > started;
        } catch (IOException ex) {
            return false;
        }
    }
}
