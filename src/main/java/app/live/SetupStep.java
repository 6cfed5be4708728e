/*
 * Immutable value record for one setup step (a label, a done flag, a route and two texts), with
 * value equality over all five fields.
 */
package app.live;

import app.util.ErrorReporter;
import kotlin.jvm.internal.Intrinsics;

public final class SetupStep {

    public final String label;

    public final boolean done;

    public final String route;

    public final String todoText;

    public final String doneText;

    /**
     * Values are stored without checks, in declaration order.
     */
    public SetupStep(String str, boolean zZ, String str2, String str3, String str4) {
        this.label = str;
        this.done = zZ;
        this.route = str2;
        this.todoText = str3;
        this.doneText = str4;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof SetupStep)) {
                return false;
            }
            SetupStep setupStep = (SetupStep) other;
            if (!Intrinsics.areEqual(this.label, setupStep.label) || this.done != setupStep.done
                    || !Intrinsics.areEqual(this.route, setupStep.route)
                    || !Intrinsics.areEqual(this.todoText, setupStep.todoText)
                    || !Intrinsics.areEqual(this.doneText, setupStep.doneText)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant false is mixed in after done, and toString prints optional=false, so the hash
        // and the text both treat the step as never optional, though there is no such field. label
        // and doneText are dereferenced directly, so a null in either throws NullPointerException
        // here, while equals accepts it.
        return this.doneText.hashCode()
                + ErrorReporter.mixStringHash(this.todoText, ErrorReporter.mixStringHash(this.route,
                        ErrorReporter.mixBooleanHash(
                                ErrorReporter.mixBooleanHash(this.label.hashCode() * 31, 31, this.done), 31, false),
                        31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SetupStep(label=");
        sb.append(this.label);
        sb.append(", done=");
        sb.append(this.done);
        sb.append(", optional=false, route=");
        sb.append(this.route);
        sb.append(", todoText=");
        sb.append(this.todoText);
        sb.append(", doneText=");
        return ErrorReporter.appendAndBuild(sb, this.doneText, ")");
    }
}
