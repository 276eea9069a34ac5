/*
 * Replaces the sleep of Robolectric's paused-clock shadow with a real Thread.sleep of the same
 * length.
 */
package com.calrenia.blacklist;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host part for tests: SystemClock.sleep really waits, as on a device, so that the home carousel
 * thread, which loops on it, turns a page every 3 seconds instead of spinning.
 */
@Implements(SystemClock.class)
public class RealSleepShadow extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared, so the interrupted thread can
			// still see it and stop.
			Thread.currentThread().interrupt();
		}
	}
}
