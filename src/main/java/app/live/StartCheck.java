/*
 * Result pair of two string lists, blockers and notices, that are compared, hashed and printed by
 * content.
 */
package app.live;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class StartCheck {

    public final List<String> blockers;
    public final List notices;

    /**
     * Both lists are stored as given, not copied, so later changes to the caller's lists show
     * through here and change equals and hashCode.
     */
    public StartCheck(ArrayList<String> blockers, ArrayList<String> notices) {
        this.blockers = blockers;
        this.notices = notices;
    }

    public final List<String> getBlockers() {
        return this.blockers;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof StartCheck)) {
                return false;
            }
            StartCheck startCheck = (StartCheck) other;
            if (!Intrinsics.areEqual(this.blockers, startCheck.blockers)
                    || !Intrinsics.areEqual(this.notices, startCheck.notices)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both lists are dereferenced, so a null list throws NullPointerException here.
        return this.notices.hashCode() + (this.blockers.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "StartCheck(blockers=" + this.blockers + ", notices=" + this.notices + ")";
    }
}
