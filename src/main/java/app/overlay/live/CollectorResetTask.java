/*
 * Replays a collector reset that was deferred while another reset was running. It compares the
 * service's current seq with the seq and record id persisted in SharedPreferences. It calls
 * handleCollectorReset only when the service seq is newer and the record ids do not conflict.
 */
package app.overlay.live;

import android.content.SharedPreferences;

import app.autoend.AppLog;
import app.account.SessionHelper;

import com.alvavan.app.overlay.OverlayService;

import kotlin.Pair;

/**
 * 补执行攒下的采集器重置：仅当服务中的 seq 比持久化的更新，且记录 id 相符时执行。
 */
public final class CollectorResetTask implements Runnable {

    public final OverlayService service;
    public final long expectedRecordId;

    public CollectorResetTask(OverlayService service, long expectedRecordId) {
        this.service = service;
        this.expectedRecordId = expectedRecordId;
    }

    @Override
    public final void run() {
        // The flag is cleared before any early return, so it is reset on every path through run.
        this.service.collectorResetRunning = false;
        SharedPreferences prefs = SessionHelper.prefs;
        Long zero = 0L;
        Pair stored;
        // When there are no preferences, both stored values default to 0. Any positive service seq
        // then counts as newer, and the record-id check below is skipped.
        if (prefs == null) {
            stored = new Pair(zero, zero);
        } else {
            Long recordId = prefs.getLong("collectorResetRecordId", 0L);
            Long seq = prefs.getLong("collectorResetSeq", 0L);
            stored = new Pair(recordId, seq);
        }

        long persistedRecordId = ((Number) stored.getFirst()).longValue();
        long persistedSeq = ((Number) stored.getSecond()).longValue();
        long seq = this.service.endDelayMs;
        if (seq > persistedSeq) {
            // A conflict needs both ids to be positive. For example, persisted id 7 with expected
            // id 8 returns without acting, while persisted id 0 always lets the reset through.
            // With persisted seq 3 and service seq 5, the reset runs with seq 5.
            if (persistedRecordId > 0L && this.expectedRecordId > 0L && persistedRecordId != this.expectedRecordId) {
                return;
            }
            AppLog.logWarn("OverlayService", "[collectorReset] 补执行攒下的 seq=" + seq);
            this.service.handleCollectorReset(seq, "pending", "攒下的后续重置");
        }
    }
}
