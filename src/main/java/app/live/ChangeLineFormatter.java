/*
 * INSTANCE is the shared one-argument function to pass wherever a Function1 over VoiceModel items
 * is expected. The class has no fields, and invoke fails fast on a null item.
 */
package app.live;

import app.autoend.VoiceModel;

// Kotlin lambda 实现：把模型格式化为 "ID:状态" 行，被驳回时追加标记
public final class ChangeLineFormatter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final ChangeLineFormatter INSTANCE = new ChangeLineFormatter(1);

    public ChangeLineFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object item) {
        VoiceModel it = (VoiceModel) item;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // A whitespace-only rejectReason counts as blank, so it gets no suffix.
        String suffix = !kotlin.text.StringsKt.isBlank(it.rejectReason) ? "(驳回)" : "";
        return app.util.ErrorReporter.appendAndBuild(new StringBuilder().append(it.modelId).append(":"), it.status, suffix);
    }
}
