/*
 * Function that takes a Pair and returns its second value as a CharSequence. A second value that
 * is not a CharSequence throws ClassCastException, and a null pair fails the check.
 */
package app.ui;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LabelSelector extends Lambda implements Function1 {
    public static final LabelSelector INSTANCE = new LabelSelector(1);

    public LabelSelector(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object value) {
        Pair it = (Pair) value;
        Intrinsics.checkNotNullParameter(it, "it");
        return (CharSequence) it.getSecond();
    }
}
