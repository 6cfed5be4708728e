package app.ui;

import internal.FunctionBase;
import functions.Invocable;
import internal.NullChecks;
import core.ValuePair;

public final class LabelSelector extends FunctionBase implements Invocable {
    public static final LabelSelector INSTANCE = new LabelSelector(1);

    public LabelSelector(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object value) {
        ValuePair it = (ValuePair) value;
        NullChecks.checkParam(it, "it");
        return (CharSequence) it.second;
    }
}
