/*
 * Immutable value for one knowledge-base row: a question, its answer, a list of warnings and a
 * duplicate flag. equals compares all four fields, and hashCode and toString are built from the
 * same fields.
 */
package app.live2;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

import java.util.List;

public final class KbRow {
    public final String question;
    public final String answer;
    public final List warnings;
    public final boolean duplicate;

    public KbRow(String str, String str2, List list, boolean z) {
        this.question = str;
        this.answer = str2;
        this.warnings = list;
        this.duplicate = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KbRow)) {
            return false;
        }
        KbRow other = (KbRow) obj;
        String str = other.question;
        if (!Intrinsics.areEqual(this.question, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.answer, other.answer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.warnings, other.warnings)) {
            return false;
        }
        return this.duplicate == other.duplicate;
    }

    @Override
    public final int hashCode() {
        // Fields are folded with multiplier 31 in the order question, answer, warnings, duplicate.
        // question and warnings are dereferenced directly, so both must be non-null when hashing.
        return Boolean.hashCode(this.duplicate) + ((this.warnings.hashCode() + ErrorReporter.combineHash(this.answer, this.question.hashCode() * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        return "KbRow(question=" + this.question + ", answer=" + this.answer + ", warnings=" + this.warnings + ", duplicate=" + this.duplicate + ")";
    }
}
