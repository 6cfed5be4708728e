package app.ui;

import http.ClientBuilder;
import http.HttpClient;
import functions.DoneCallback;
import internal.FunctionBase;
import core.UnitValue;

import java.util.concurrent.TimeUnit;

public final class HttpClientProvider extends FunctionBase implements DoneCallback {
    public static final HttpClientProvider clientProvider = new HttpClientProvider(0, 0);

    public static final HttpClientProvider emptyProvider = new HttpClientProvider(0, 1);

    public final int mode;

    public HttpClientProvider(int i, int i2) {
        super(i);
        this.mode = i2;
    }

    @Override
    public Object call() {
        switch (this.mode) {
            case 0: {
                ClientBuilder builder = new ClientBuilder();
                TimeUnit unit = TimeUnit.SECONDS;
                builder.connectTimeout(5L, unit);
                builder.readTimeout(6L, unit);
                return new HttpClient(builder);
            }
            default:
                return UnitValue.INSTANCE;
        }
    }
}
