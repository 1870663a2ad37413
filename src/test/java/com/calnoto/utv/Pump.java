/*
 * Pumps Robolectric's main looper in real time so that background threads and timers can post
 * their results to it. until polls a condition every 20 ms and reports whether it held before the
 * deadline. run pumps for a fixed time.
 */
package com.calnoto.utv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while real time passes, so that network threads, timers and the player advance. */
public final class Pump {

	/** Until the condition holds or the timeout ends; returns whether it holds. */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			// The deadline is checked after the condition, so a condition that already holds
			// returns true even with a zero timeout.
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** For the given time. */
	public static void run(long ms) {
		until(() -> false, ms);
	}
}
