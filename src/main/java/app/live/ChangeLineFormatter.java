package app.live;

import app.autoend.VoiceModel;

// Kotlin lambda 实现：把模型格式化为 "ID:状态" 行，被驳回时追加标记
public final class ChangeLineFormatter extends o0.h_2 implements n0.l_2 {

    public static final ChangeLineFormatter INSTANCE = new ChangeLineFormatter(1);

    public ChangeLineFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object j(Object item) {
        VoiceModel it = (VoiceModel) item;
        o0.g_2.e(it, "it");
        String suffix = !v0.s_2.M(it.rejectReason) ? "(驳回)" : "";
        // For example, modelId 7 with status 2 gives "7:2", or "7:2(驳回)" when the marker applies.
        return J0.b_2.j(new StringBuilder().append(it.modelId).append(":"), it.status, suffix);
    }
}
