/*
 * OkHttp interceptor that retries qualifying GET requests on a 5xx status or an IOException,
 * sleeping on the calling thread between attempts. Every other request is forwarded once,
 * unchanged. Checked exceptions leave through sneakyThrow.
 */
package app.live;

import java.io.IOException;

// HTTP 重试拦截器
public final class RetryInterceptor implements okhttp3.Interceptor {
    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) {
        try {
            okhttp3.Request request = chain.request();
            okhttp3.Response response;
            // 仅对不带 Upgrade 头的 GET 重试：5xx 或 IO 异常时指数退避（1s 起，最长 16s），共 5 次
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) request.method(), "GET") && ((okhttp3.Headers) request.headers()).get("Upgrade") == null) {
                IOException lastError = null;
                int attempt = 0;
                response = null;
                while (attempt < 5) {
                    int nextAttempt = attempt + 1;
                    okhttp3.Response current;
                    try {
                        current = chain.proceed(request);
                        // A response below 500 is returned at once. On the fifth attempt even a
                        // 5xx response is handed back instead of an exception.
                        if (current.isSuccessful() || current.code() < 500 || nextAttempt >= 5) {
                            return current;
                        }
                        // The discarded 5xx response is closed so its connection is released
                        // before the next attempt.
                        current.close();
                    } catch (IOException ioException) {
                        lastError = ioException;
                        if (nextAttempt >= 5) {
                            throw lastError;
                        }
                        try {
                            // Waits follow 1000 << attempt: 1 s, 2 s, 4 s, then 8 s before the
                            // fifth and last attempt, so at most 15 s in total.
                            Thread.sleep(kotlin.ranges.RangesKt.coerceAtMost(1000L << attempt, 16000L));
                        } catch (InterruptedException interrupted) {
                            // The interrupt flag is restored before rethrowing, so callers higher
                            // up can still see the interruption.
                            Thread.currentThread().interrupt();
                            throw interrupted;
                        }
                        attempt = nextAttempt;
                        continue;
                    }
                    try {
                        // Same backoff schedule as the IOException path above.
                        Thread.sleep(kotlin.ranges.RangesKt.coerceAtMost(1000L << attempt, 16000L));
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        throw interrupted;
                    }
                    response = current;
                    attempt = nextAttempt;
                }
                if (lastError != null) {
                    throw lastError;
                }
                if (response == null) {
                    throw new IOException("GET 重试耗尽且无响应");
                }
            } else {
                response = chain.proceed(request);
            }
            return response;
        } catch (Throwable thrown) {
            // IOException and InterruptedException leave unchanged through sneakyThrow even though
            // intercept declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast never fails and the original Throwable is thrown
        // as is, checked or not.
        throw (T) thrown;
    }
}
