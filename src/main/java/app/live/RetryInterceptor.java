package app.live;

import java.io.IOException;

// HTTP 重试拦截器
public final class RetryInterceptor implements C0.q_2 {
    @Override
    public final C0.B_2 a(H0.g_2 chain) {
        try {
            C0.y_2 request = chain.e;
            C0.B_2 response;
            // 仅对不带 Upgrade 头的 GET 重试：5xx 或 IO 异常时指数退避（1s 起，最长 16s），共 5 次
            if (o0.g_2.a((String) request.c, "GET") && ((C0.n_2) request.d).a("Upgrade") == null) {
                IOException lastError = null;
                int attempt = 0;
                response = null;
                while (attempt < 5) {
                    int nextAttempt = attempt + 1;
                    C0.B_2 current;
                    try {
                        current = chain.b(request);
                        // Returns on success, on any status below 500, or on the fifth attempt, so
                        // a 5xx on the last try reaches the caller.
                        if (current.e() || current.d < 500 || nextAttempt >= 5) {
                            return current;
                        }
                        // The rejected 5xx response is closed before waiting, so it is not held
                        // open during the sleep.
                        current.close();
                    } catch (IOException ioException) {
                        lastError = ioException;
                        if (nextAttempt >= 5) {
                            throw lastError;
                        }
                        try {
                            // Waits 1000 << attempt ms: 1s, 2s, 4s, then 8s across the four waits;
                            // the fifth attempt never sleeps. This blocks the calling thread.
                            Thread.sleep(e0.g_2.h(1000L << attempt, 16000L));
                        } catch (InterruptedException interrupted) {
                            // Restores the interrupt flag before rethrowing, so callers still see
                            // the interruption.
                            Thread.currentThread().interrupt();
                            throw interrupted;
                        }
                        attempt = nextAttempt;
                        continue;
                    }
                    try {
                        Thread.sleep(e0.g_2.h(1000L << attempt, 16000L));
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
                response = chain.b(request);
            }
            return response;
        } catch (Throwable thrown) {
            // IOException and InterruptedException leave unchanged through sneakyThrow even though
            // a declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
