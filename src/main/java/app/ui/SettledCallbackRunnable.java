/*
 * Delivers a two-argument callback later, passing the current value of a shared LongRef and an
 * elapsed time fixed at construction.
 */
package app.ui;

public final class SettledCallbackRunnable implements java.lang.Runnable {
    public final kotlin.jvm.functions.Function2 $cb;
    /**
     * Read when run executes, not when the runnable is built, so updates made after posting are
     * passed on.
     */
    public final kotlin.jvm.internal.Ref.LongRef $done;
    /**
     * Captured at construction and passed unchanged as the second argument.
     */
    public final long $elapsed;

    public SettledCallbackRunnable(kotlin.jvm.functions.Function2 function2, kotlin.jvm.internal.Ref.LongRef doneRef, long j) {
        this.$cb = function2;
        this.$done = doneRef;
        this.$elapsed = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
        kotlin.jvm.functions.Function2 function2 = this.$cb;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function2, "$cb");
        kotlin.jvm.internal.Ref.LongRef doneRef = this.$done;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(doneRef, "$done");
        function2.invoke(doneRef.element, this.$elapsed);
    }
}
