/*
 * Holds an id, a question and answer pair and three int settings, and refuses a null question or
 * answer; equality and hashing cover all six fields.
 */
package app.live;

import app.util.ErrorReporter;

public final class KnowledgeQa {
    public final long qaId;
    public final String question;
    public final String answer;
    public final int sortOrder;
    /**
     * enabled and source are plain ints, and no range is enforced here.
     */
    public final int enabled;
    public final int source;

    public KnowledgeQa(long qaId, String question, String answer, int sortOrder, int enabled, int source) {
        // Both text checks run before any assignment, so a constructed instance never has a null
        // question or answer.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(question, "question");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(answer, "answer");
        this.qaId = qaId;
        this.question = question;
        this.answer = answer;
        this.sortOrder = sortOrder;
        this.enabled = enabled;
        this.source = source;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KnowledgeQa)) {
            return false;
        }
        KnowledgeQa knowledgeQa = (KnowledgeQa) other;
        // qaId is compared first, so two entries with different ids differ whatever their text.
        if (this.qaId != knowledgeQa.qaId) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.question, knowledgeQa.question)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.answer, knowledgeQa.answer)) {
            return false;
        }
        if (this.sortOrder != knowledgeQa.sortOrder) {
            return false;
        }
        if (this.enabled != knowledgeQa.enabled) {
            return false;
        }
        return this.source == knowledgeQa.source;
    }

    public final int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones, so qaId 1 and qaId 4294967296
        // both seed the hash with 1 * 31; equals still tells them apart.
        return Integer.hashCode(this.source) + ErrorReporter.addInt(this.enabled, ErrorReporter.addInt(this.sortOrder, ErrorReporter.addString(this.answer, ErrorReporter.addString(this.question, Long.hashCode(this.qaId) * 31, 31), 31), 31), 31);
    }

    public final String toString() {
        return "KnowledgeQa(qaId=" + this.qaId + ", question=" + this.question + ", answer=" + this.answer + ", sortOrder=" + this.sortOrder + ", enabled=" + this.enabled + ", source=" + this.source + ")";
    }
}
