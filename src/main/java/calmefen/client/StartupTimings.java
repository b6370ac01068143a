/*
 * Records when each startup phase is first reached and logs all phases as JVM uptime once the
 * first frame is shown. Phases are marked from other client code; unmarked phases print -1.
 */
package calmefen.client;

import com.mojang.logging.LogUtils;

import java.lang.management.ManagementFactory;
import java.util.concurrent.TimeUnit;

/**
 * Lightweight client-side stage timing.
 * Samples are monotonic nanosecond timestamps and are printed when the first frame is reported.
 */
public final class StartupTimings {
	private StartupTimings() {
	}

	public enum Phase {
		MOD,
		BLOCKS_BEGIN,
		BLOCKS_END,
		STATES_BEGIN,
		STATES_END,
		BAKE_BEGIN,
		BAKE_END;

		/**
		 * Zero means the phase was never marked.
		 */
		private volatile long time;

		public void mark() {
			// Only the first mark counts, so repeated calls keep the earliest time.
			if (time == 0L)
				time = System.nanoTime();
		}

		private long elapsed(long firstFrameNanoTime, long firstFrameUptimeMillis) {
			// Subtracts the phase's age from the first-frame uptime: uptime 5 000 ms and a mark 3
			// 000 ms of nanoTime earlier give 2 000.
			return time == 0L ? -1L : firstFrameUptimeMillis - TimeUnit.NANOSECONDS.toMillis(firstFrameNanoTime - time);
		}
	}

	public static void firstFrame(boolean multiplayer) {
		// One current uptime/nanoTime pair converts each phase mark into JVM uptime milliseconds.
		var firstFrameUptime = ManagementFactory.getRuntimeMXBean().getUptime();
		var firstFrameNanoTime = System.nanoTime();
		LogUtils.getLogger().info(
				"[FoxStartup] menuMs={} multiplayer={} modMs={} statesMs={}..{} bakeMs={}..{} blocksMs={}..{}",
				firstFrameUptime,
				multiplayer,
				Phase.MOD.elapsed(firstFrameNanoTime, firstFrameUptime),
				Phase.STATES_BEGIN.elapsed(firstFrameNanoTime, firstFrameUptime),
				Phase.STATES_END.elapsed(firstFrameNanoTime, firstFrameUptime),
				Phase.BAKE_BEGIN.elapsed(firstFrameNanoTime, firstFrameUptime),
				Phase.BAKE_END.elapsed(firstFrameNanoTime, firstFrameUptime),
				Phase.BLOCKS_BEGIN.elapsed(firstFrameNanoTime, firstFrameUptime),
				Phase.BLOCKS_END.elapsed(firstFrameNanoTime, firstFrameUptime));
	}
}
