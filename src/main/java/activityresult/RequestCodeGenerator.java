/*
 * Produces a new random Integer on each invocation, from 65536 through Integer.MAX_VALUE, since
 * nextInt(2147418112) gives 0 to 2147418111 before the offset.
 */
package activityresult;


public final class RequestCodeGenerator extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
    public static final RequestCodeGenerator INSTANCE = new RequestCodeGenerator(0);

    public RequestCodeGenerator(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        return Integer.valueOf(kotlin.random.Random.Default.nextInt(2147418112) + 65536);
    }
}
