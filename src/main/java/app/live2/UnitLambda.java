package app.live2;

public final class UnitLambda extends o0.h_2 implements n0.a_2 {
    /**
     * Shared action that only returns b0.h_2.a.
     */
    public static final UnitLambda instance = new UnitLambda(0);

    public UnitLambda(int arity) {
        super(arity);
    }

    public final Object a() {
        return b0.h_2.a;
    }
}
