/*
 * Carries the reply to a confirmation step: the answer text, its request id and a list of changes,
 * all three used by equals, hashCode and toString.
 */
package app.live;

import java.util.ArrayList;
import java.util.List;

public final class AssistantConfirmReply {
    public final String answer;
    public final List changes;
    public final String requestId;

    /**
     * answer and requestId must be non-null. The list is stored by reference rather than copied,
     * so later edits to it show through changes and alter equals and hashCode.
     */
    public AssistantConfirmReply(String answer, String requestId, ArrayList changes) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(answer, "answer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestId, "requestId");
        this.answer = answer;
        this.requestId = requestId;
        this.changes = changes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssistantConfirmReply)) {
            return false;
        }
        AssistantConfirmReply assistantConfirmReply = (AssistantConfirmReply) other;
        // List equality goes element by element and depends on order, so the same changes in a
        // different order make two replies unequal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.answer, assistantConfirmReply.answer) && kotlin.jvm.internal.Intrinsics.areEqual(this.requestId, assistantConfirmReply.requestId) && kotlin.jvm.internal.Intrinsics.areEqual(this.changes, assistantConfirmReply.changes);
    }

    @Override
    public final int hashCode() {
        return this.changes.hashCode() + app.util.ErrorReporter.mixStringHash(this.requestId, this.answer.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AssistantConfirmReply(answer=");
        sb.append(this.answer);
        sb.append(", requestId=");
        sb.append(this.requestId);
        sb.append(", changes=");
        sb.append(this.changes);
        sb.append(")");
        return sb.toString();
    }
}
