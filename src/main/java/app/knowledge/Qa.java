/*
 * Immutable question-and-answer pair with an id and an int source. Both texts are required, and
 * copy builds a changed instance by taking each field either from an existing Qa or from a
 * supplied value.
 */
package app.knowledge;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class Qa {
    public final String a;
    public final long id;
    public final String q;
    public final int source;

    /**
     * q is checked before a, so when both are null the message names q.
     */
    public Qa(long id, String q, String a, int source) {
        if (q == null) {
            throw new NullPointerException("q");
        } else if (a == null) {
            throw new NullPointerException("a");
        } else {
            this.id = id;
            this.q = q;
            this.a = a;
            this.source = source;
        }
    }

    // Each set bit of mask takes that value from qa instead of the argument
    public static Qa copy(Qa qa, long id, String q, String a, int source, int mask) {
        // Bits 1, 2, 4 and 8 select id, q, a and source; mask 6 keeps qa.q and qa.a and takes id
        // and source from the arguments.
        long newId = (mask & 1) != 0 ? qa.id : id;
        String newQ = (mask & 2) != 0 ? qa.q : q;
        String newA = (mask & 4) != 0 ? qa.a : a;
        int newSource = (mask & 8) != 0 ? qa.source : source;
        // The null checks are repeated because a cleared bit passes the argument through, and that
        // argument may be null.
        if (newQ == null) {
            throw new NullPointerException("q");
        } else if (newA != null) {
            return new Qa(newId, newQ, newA, newSource);
        } else {
            throw new NullPointerException("a");
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Qa)) {
            return false;
        }
        Qa other = (Qa) obj;
        if (!(this.id == other.id && Intrinsics.areEqual(this.q, other.q) && Intrinsics.areEqual(this.a, other.a) && this.source == other.source)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // id, q, a and source are combined in that order with multiplier 31, and source is added
        // last with no further multiplication.
        int result = Long.hashCode(this.id) * 31;
        result = ErrorReporter.hashString(this.q, result, 31);
        result = ErrorReporter.hashString(this.a, result, 31);
        return Integer.hashCode(this.source) + result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Qa(id=");
        sb.append(this.id);
        sb.append(", q=");
        sb.append(this.q);
        sb.append(", a=");
        sb.append(this.a);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(")");
        return sb.toString();
    }
}
