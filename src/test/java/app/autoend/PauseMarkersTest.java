/*
 * Checks that PauseMarkers.PAUSE_PATTERN finds a pause marker within text and captures its seconds
 * as group 1, but finds nothing for a signed or exponent number.
 */
package app.autoend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kotlin.text.MatchResult;
import org.junit.Test;

public class PauseMarkersTest {
    @Test
    public void pauseMarkerCapturesSecondsAndRejectsSignsAndExponents() {
        MatchResult m = PauseMarkers.PAUSE_PATTERN.find("欢迎<<轮播停顿 1.5秒>>下单", 0);
        assertEquals("1.5", m.getGroupValues().get(1));
        // Whole seconds with no space before them also match.
        assertEquals("2", PauseMarkers.PAUSE_PATTERN.find("<<停顿2秒>>", 0).getGroupValues().get(1));
        assertNull(PauseMarkers.PAUSE_PATTERN.find("<<停顿 -1秒>>", 0));
        assertNull(PauseMarkers.PAUSE_PATTERN.find("<<停顿 1e3秒>>", 0));
    }
}
