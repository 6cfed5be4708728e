/*
 * Provides three shared no-argument callbacks, MODE_0 to MODE_2, each built with arity 0 and its
 * own mode value. Invoking any of them does nothing but return Unit.INSTANCE, whatever the mode,
 * so they can be passed wherever a Function0 is expected.
 */
package app.overlay.live;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** 空操作的无参回调单例，按 mode 区分。 */
public final class ModeLambda extends Lambda implements Function0 {
    public static final ModeLambda MODE_0 = new ModeLambda(0, 0);
    public static final ModeLambda MODE_1 = new ModeLambda(0, 1);
    public static final ModeLambda MODE_2 = new ModeLambda(0, 2);
    public final int mode;

    public ModeLambda(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
