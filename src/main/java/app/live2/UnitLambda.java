/*
 * No-argument Kotlin function that does nothing and returns Unit, usable wherever a Function0 is
 * required but no work should happen.
 */
package app.live2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
public final class UnitLambda extends Lambda implements Function0 {
    /**
     * Shared action that only returns Unit.INSTANCE.
     */
    public static final UnitLambda INSTANCE = new UnitLambda(0);

    /**
     * The arity is passed to Lambda unchanged; INSTANCE uses 0.
     */
    public UnitLambda(int arity) {
        super(arity);
    }

    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
