/*
 * Records one field change as its name plus an old and a new value, with equals, hashCode and
 * toString based on those three strings.
 */
package app.live;

public final class AssistantChange {
    public final String field;
    public final String newValue;
    public final String oldValue;

    /**
     * A null field is rejected here by checkNotNullParameter, which is what lets hashCode call
     * field.hashCode() without a check; oldValue and newValue may be null.
     */
    public AssistantChange(String field, String oldValue, String newValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(field, "field");
        this.field = field;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssistantChange)) {
            return false;
        }
        AssistantChange assistantChange = (AssistantChange) other;
        // Intrinsics.areEqual makes a null oldValue or newValue equal only to null on the other
        // side.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.field, assistantChange.field) && kotlin.jvm.internal.Intrinsics.areEqual(this.oldValue, assistantChange.oldValue) && kotlin.jvm.internal.Intrinsics.areEqual(this.newValue, assistantChange.newValue);
    }

    @Override
    public final int hashCode() {
        // A null newValue contributes 0, so this object may be hashed whether or not newValue is
        // set; equals uses the same three fields.
        return (this.newValue == null ? 0 : this.newValue.hashCode()) + app.util.ErrorReporter.mixStringHash(this.oldValue, this.field.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AssistantChange(field=");
        sb.append(this.field);
        sb.append(", oldValue=");
        sb.append(this.oldValue);
        sb.append(", newValue=");
        return app.util.ErrorReporter.appendAndBuild(sb, this.newValue, ")");
    }
}
