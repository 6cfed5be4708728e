package app.ui;

/**
 * Passes the done value and the elapsed time to cb. done is read when run() executes, so changes
 * made after construction are seen.
 */
public final class SettledCallbackRunnable implements java.lang.Runnable {
    public final n0.p_2 $cb;
    public final o0.m_2 $done;
    public final long $elapsed;

    public SettledCallbackRunnable(n0.p_2 function2, o0.m_2 doneRef, long j) {
        this.$cb = function2;
        this.$done = doneRef;
        this.$elapsed = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
        n0.p_2 function2 = this.$cb;
        o0.g_2.e(function2, "$cb");
        o0.m_2 doneRef = this.$done;
        o0.g_2.e(doneRef, "$done");
        function2.e(doneRef.a, this.$elapsed);
    }
}
