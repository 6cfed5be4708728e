package activityresult;

import random.RandomHolder;

public final class RequestCodeGenerator extends lambdas.FunctionBase implements functions.DoneCallback {
    public static final RequestCodeGenerator INSTANCE = new RequestCodeGenerator(0);

    public RequestCodeGenerator(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        // Yields 65536 to 2147483647: nextInt gives 0..2147418111 and adding 65536 shifts that
        // range, so a code is never below 65536.
        return Integer.valueOf(RandomHolder.random.current().nextInt(2147418112) + 65536);
    }
}
