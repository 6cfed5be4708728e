/*
 * Process-wide static state for a live review session: flags, a tag, start and end times, the
 * running Job, a retry count, and a status with its message. The fields start as false, empty,
 * zero, null or TrainState.UNKNOWN.
 */
package app.live2;

import app.autoend.TrainState;

import kotlinx.coroutines.Job;

public abstract class LiveReviewState {
    public static boolean active = false;
    public static String tag = "";
    public static boolean paused = false;
    public static long startTime = 0;
    public static long endTime = 0;
    public static Job session = null;
    public static int retryCount = 0;
    public static TrainState status = TrainState.UNKNOWN;
    public static String message = "";
}
