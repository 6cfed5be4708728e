/*
 * Comparator that asks the wrapped comparator first and, on a tie, orders VoiceModel objects by
 * ascending modelId, so models the wrapped comparator ranks equal still get a repeatable order.
 * Both kind branches behave the same.
 */
package app.live2;

import java.util.Comparator;

import app.autoend.VoiceModel;
import kotlin.comparisons.ComparisonsKt;

public final class FallbackIdComparator implements Comparator {
    public final int kind;
    public final Comparator owner;

    public FallbackIdComparator(Comparator comparator, int i) {
        this.kind = i;
        this.owner = comparator;
    }

    public final int compare(Object obj, Object obj2) {
        int i = this.kind;
        Comparator comparator = this.owner;
        switch (i) {
            case 0:
                int compare = comparator.compare(obj, obj2);
                // Example: if the wrapped comparator returns 0 for models with ids 7 and 3, the
                // result is positive and id 3 sorts first. Both arguments must be VoiceModel, or
                // the cast throws ClassCastException.
                return compare == 0 ? ComparisonsKt.compareValues(Long.valueOf(((VoiceModel) obj).modelId), Long.valueOf(((VoiceModel) obj2).modelId)) : compare;
            default:
                int compare2 = comparator.compare(obj, obj2);
                return compare2 == 0 ? ComparisonsKt.compareValues(Long.valueOf(((VoiceModel) obj).modelId), Long.valueOf(((VoiceModel) obj2).modelId)) : compare2;
        }
    }
}
