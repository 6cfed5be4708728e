package app.ui;

import functions.Invocable;
import internal.NullChecks;

public final class PercentUpdater implements Runnable {
    public final Invocable onStatus;

    public final int percent;

    public PercentUpdater(Invocable onStatus, int percent) {
        this.onStatus = onStatus;
        this.percent = percent;
    }

    @Override
    public final void run() {
        Invocable onStatus = this.onStatus;
        NullChecks.checkParam(onStatus, "$onStatus");
        onStatus.invoke("正在取回试听音频 " + percent + "%…");
    }
}
