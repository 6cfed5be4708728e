/*
 * Lazy initializer whose mode selects the result. Mode 0 builds an OkHttp client with a 5-second
 * connect timeout and a 6-second read timeout, and any other mode returns Unit. BrandApi's lazy
 * client uses the mode 0 instance.
 */
package app.ui;

import okhttp3.OkHttpClient;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.concurrent.TimeUnit;

public final class HttpClientProvider extends Lambda implements Function0 {
    public static final HttpClientProvider clientProvider = new HttpClientProvider(0, 0);

    public static final HttpClientProvider emptyProvider = new HttpClientProvider(0, 1);

    public final int mode;

    public HttpClientProvider(int i, int i2) {
        // i is passed on as the function's arity, which is 0 for both instances.
        super(i);
        this.mode = i2;
    }

    @Override
    public Object invoke() {
        switch (this.mode) {
            case 0: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                builder.connectTimeout(5L, unit);
                builder.readTimeout(6L, unit);
                return new OkHttpClient(builder);
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
