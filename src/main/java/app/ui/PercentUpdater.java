/*
 * Runnable that sends the current percentage as a status message to a callback. StatusUpdater
 * posts it on the UI thread, so the callback runs there.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PercentUpdater implements Runnable {
    public final Function1 onStatus;

    public final int percent;

    public PercentUpdater(Function1 onStatus, int percent) {
        this.onStatus = onStatus;
        this.percent = percent;
    }

    @Override
    public final void run() {
        Function1 onStatus = this.onStatus;
        Intrinsics.checkNotNullParameter(onStatus, "$onStatus");
        onStatus.invoke("正在取回试听音频 " + percent + "%…");
    }
}
