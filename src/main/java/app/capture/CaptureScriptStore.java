/*
 * Keeps per-script hit counts: ensureLoaded parses the saved JSON object once into stored, and
 * countFor reads from it. captureCounts is a separate public map with no code in this class
 * touching it.
 */
package app.capture;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 采集脚本的命中计数：captureCounts 为本次运行的计数，本机保存的计数（overlay_capture/capture_counts）
 * 首次用到时读入。
 */
public final class CaptureScriptStore {
    public static final CaptureScriptStore INSTANCE = new CaptureScriptStore();
    public static final Map<String, Integer> captureCounts = new ConcurrentHashMap<>();
    private static volatile Map<String, Integer> stored;

    private CaptureScriptStore() {
    }

    public static void ensureLoaded(Context context) {
        // Loads at most once per process; later changes to the saved counts are not read again.
        if (stored != null) {
            return;
        }
        // Fills a local map and publishes it only at the end, so countFor never sees a half-filled
        // map.
        Map<String, Integer> map = new ConcurrentHashMap<>();
        try {
            String raw = context.getSharedPreferences("overlay_capture", 0).getString("capture_counts", "{}");
            // Example: {"a":3,"b":"x"} gives a=3 and b=0, since optInt falls back to 0 for a value
            // that is not a number.
            JSONObject json = new JSONObject(raw == null ? "{}" : raw);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String name = it.next();
                map.put(name, json.optInt(name, 0));
            }
        } catch (Exception e) {
            // A malformed store counts as empty.
        }
        // Set even when parsing failed, then empty, so a malformed store is not parsed again.
        stored = map;
    }

    public static int countFor(String name) {
        Map<String, Integer> map = stored;
        // Before ensureLoaded has run, or for a name that was never saved, the count is 0.
        Integer count = map != null ? map.get(name) : null;
        return count != null ? count : 0;
    }
}
