/*
 * Holds preference key names for profiling and FpsMeter, which turns per-frame millisecond
 * durations into frames per second, recomputed once every MAX_TICKS ticks.
 */
package com.ellelin.mobile.utils;

public class ProfilingUtils {

	private ProfilingUtils() {
	}

	public interface ProfilingConstants {
		// SHARED PREFERENCES KEYS
		String PREF_KEY_DRAW = "PROF_DRAW";
		String PREF_KEY_UPDATE = "PROF_UPD";
		String PREF_KEY_FPS = "PROF_FPS";
		String PREF_KEY_GC = "PROF_GC";
		String PREF_KEY_INSTRUMENT_ENABLED = "INSTRUMENT_ENABLED";
		String PREF_KEY_PROF_ENABLED = "PROF_ENABLED";
		String PREF_KEY_MOTION = "PROF_MOTION";
	}

	public static class FpsMeter {

		private final int MAX_TICKS;
		static final float SECOND_IN_MILLIS = 1000.0f;

		private int fps = 0;
		private int lastTickNum = 0;
		private long millisPassed = 0;

		/**
		 * maxTicks must be nonzero, or the modulo in tick throws ArithmeticException.
		 */
		public FpsMeter(int maxTicks) {
			this.MAX_TICKS = maxTicks;
		}

		public int get() {
			return fps;
		}

		public void update(long frameId, long millis) {
			tick(frameId, millis);
		}

		public void tick(long frameId, long millis) {
			millisPassed += millis;
			// After the first call, a recompute happens when MAX_TICKS durations have been added.
			// Example: MAX_TICKS 30 and 500 ms total give 30 / 0.5 = 60 fps. A zero total leaves
			// the old fps in place.
			if (lastTickNum % MAX_TICKS == 0) {
				if (millisPassed != 0) {
					fps = (int) (MAX_TICKS / (millisPassed / SECOND_IN_MILLIS));
				}
				millisPassed = 0;
				lastTickNum = 0;
			}
			lastTickNum++;
		}
	}

}
