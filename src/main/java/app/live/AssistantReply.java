/*
 * Holds one assistant answer with the flags degraded and needConfirm, a pending tool name and its
 * JSON arguments, a confirm token, a request id and a source. All fields are final. equals,
 * hashCode and toString cover all eight fields.
 */
package app.live;

import org.json.JSONObject;

// 助手应答结果
public final class AssistantReply {
    public final String answer;
    public final String confirmToken;
    public final boolean degraded;
    public final boolean needConfirm;
    public final JSONObject pendingArgs;
    public final String pendingTool;
    public final String requestId;
    public final String source;

    /**
     * A null for any of the five checked strings fails here before any field is assigned;
     * pendingArgs is the only reference left unchecked.
     */
    public AssistantReply(String answer, boolean degraded, boolean needConfirm, String pendingTool, JSONObject pendingArgs, String confirmToken, String requestId, String source) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(answer, "answer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pendingTool, "pendingTool");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(confirmToken, "confirmToken");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestId, "requestId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
        this.answer = answer;
        this.degraded = degraded;
        this.needConfirm = needConfirm;
        this.pendingTool = pendingTool;
        this.pendingArgs = pendingArgs;
        this.confirmToken = confirmToken;
        this.requestId = requestId;
        this.source = source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssistantReply)) {
            return false;
        }
        AssistantReply assistantReply = (AssistantReply) other;
        // pendingArgs goes through JSONObject.equals, which org.json does not override, so two
        // replies match on it only when they share the same JSONObject instance.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.answer, assistantReply.answer) || this.degraded != assistantReply.degraded || this.needConfirm != assistantReply.needConfirm || !kotlin.jvm.internal.Intrinsics.areEqual(this.pendingTool, assistantReply.pendingTool) || !kotlin.jvm.internal.Intrinsics.areEqual(this.pendingArgs, assistantReply.pendingArgs) || !kotlin.jvm.internal.Intrinsics.areEqual(this.confirmToken, assistantReply.confirmToken) || !kotlin.jvm.internal.Intrinsics.areEqual(this.requestId, assistantReply.requestId) || !kotlin.jvm.internal.Intrinsics.areEqual(this.source, assistantReply.source)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields are folded in the same order as equals, with 31 passed to each ErrorReporter
        // helper: answer, degraded, needConfirm, pendingTool, then pendingArgs (0 when null),
        // confirmToken and requestId. source's hash is added last, with no further multiply.
        int mixed = app.util.ErrorReporter.mixStringHash(this.pendingTool, app.util.ErrorReporter.mixBooleanHash(app.util.ErrorReporter.mixBooleanHash(this.answer.hashCode() * 31, 31, this.degraded), 31, this.needConfirm), 31);
        JSONObject args = this.pendingArgs;
        return this.source.hashCode() + app.util.ErrorReporter.mixStringHash(this.requestId, app.util.ErrorReporter.mixStringHash(this.confirmToken, (mixed + (args == null ? 0 : args.hashCode())) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // pendingArgs prints as its JSON text, or as null when absent.
        return "AssistantReply(answer=" + this.answer + ", degraded=" + this.degraded + ", needConfirm=" + this.needConfirm + ", pendingTool=" + this.pendingTool + ", pendingArgs=" + this.pendingArgs + ", confirmToken=" + this.confirmToken + ", requestId=" + this.requestId + ", source=" + this.source + ")";
    }
}
