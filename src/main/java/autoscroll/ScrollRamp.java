package autoscroll;

/**
 * The ramp of an auto-scroll (AndroidX AutoScrollHelper's clamped scroller, whose members are
 * private there): scroll speed ramps up from startTime and down after stopTime.
 */
public final class ScrollRamp {
    public int rampUpDuration;
    public int rampDownDuration;
    public float targetVelocityY;
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long deltaTime = 0L;
    public float stopValue;

    public float valueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0.0f;
        } else if (stopTime < 0 || currentTime < stopTime) {
            return 0.5f * Math.max(0.0f, Math.min(1.0f, (currentTime - startTime) / (float) rampUpDuration));
        }
        return (1.0f - stopValue) + stopValue * Math.max(0.0f, Math.min(1.0f, (currentTime - stopTime) / (float) rampDownDuration));
    }
}
