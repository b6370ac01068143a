/*
 * Checks when PclSync.allowLaunch lets the game start from a game directory. Without a
 * CalmeFen/pcl.instance marker, only a sync.pending file blocks it. With the marker, a sync.ready
 * file is needed, and a ready file newer than the JVM's start is refused and still deleted.
 */
package calmefen.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PclSyncTest {
    @TempDir
    Path game;

    @Test
    void withoutPclInstanceOnlyAPendingSyncRefuses() throws Exception {
        assertTrue(PclSync.allowLaunch(game));
        Files.createDirectories(game.resolve("CalmeFen"));
        Files.createFile(game.resolve("CalmeFen/sync.pending"));
        assertFalse(PclSync.allowLaunch(game));
    }

    @Test
    void pclInstanceNeedsAFreshReadyMarkerAndConsumesIt() throws Exception {
        Path sync = Files.createDirectories(game.resolve("CalmeFen"));
        Files.createFile(sync.resolve("pcl.instance"));
        // With the instance marker and no ready file, the launch is refused.
        assertFalse(PclSync.allowLaunch(game));
        // Written now, after this JVM started: newer than the start, so refused, and consumed.
        Files.createFile(sync.resolve("sync.ready"));
        assertFalse(PclSync.allowLaunch(game));
        assertFalse(Files.exists(sync.resolve("sync.ready")));
    }
}
