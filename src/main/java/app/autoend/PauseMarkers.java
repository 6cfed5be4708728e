package app.autoend;

import kotlin.text.Regex;

/**
 * Group 1 accepts only digits with an optional fraction, such as 2 or 0.5. A sign or exponent
 * never matches.
 */
public abstract class PauseMarkers {
    // Matches markers like <<停顿 1.5秒>>, capturing the number of seconds
    public static final Regex PAUSE_PATTERN = new Regex("<<(?:轮播)?停顿\\s*([0-9]+(?:\\.[0-9]+)?)\\s*秒>>");
}
