/*
 * Downloads an image from a URL and decodes it into a Bitmap inside a coroutine body, returning
 * null instead of throwing when anything goes wrong. The coroutine runtime calls invoke, which
 * uses create to build a fresh instance bound to the given continuation and then runs
 * invokeSuspend. All the work happens in that one call, with no suspension point. The request goes
 * through the shared OkHttp client held lazily in BrandApi.httpClient. Once a response exists, it
 * is closed on both the normal path and the throwing path.
 */
package app.live2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.account.LiveUpdateUtils;
import app.ui.BrandApi;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import kotlin.ResultKt;

public final class BitmapFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public final String url;

    public BitmapFetcher(String str, Continuation continuation) {
        super(2, continuation);
        this.url = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Only the URL is copied, so each start of the coroutine works on its own instance.
        return new BitmapFetcher(this.url, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Bitmap> continuation) {
        return ((BitmapFetcher) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // On the first start the resumed value is Unit, so this only rethrows if a failure was
        // passed in.
        ResultKt.throwOnFailure(obj);
        Lazy clientHolder = BrandApi.httpClient;
        String url = this.url;
        Intrinsics.checkNotNullParameter(url, "url");
        Object wrapFailure;
        try {
            // A blank or whitespace-only URL skips the request entirely and yields null without
            // any network call.
            if (!StringsKt.isBlank(url)) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.get();
                Request build = builder.build();
                OkHttpClient okHttpClient = (OkHttpClient) BrandApi.httpClient.getValue();
                okHttpClient.getClass();
                // execute blocks the calling thread until the response arrives.
                Response execute = new RealCall(okHttpClient, build, false).execute();
                try {
                    // isSuccessful covers status codes 200 to 299. Any other status, such as 404,
                    // gives null rather than an error.
                    if (execute.isSuccessful()) {
                        ResponseBody responseBody = execute.body();
                        if (responseBody == null) {
                            wrapFailure = null;
                        } else {
                            byte[] bytes = responseBody.bytes();
                            // decodeByteArray returns null for bytes it cannot decode as an image,
                            // so a successful response can still produce null.
                            wrapFailure = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    } else {
                        wrapFailure = null;
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        // Closes the response while keeping the original throwable as the primary
                        // one, then rethrows so the outer catch turns it into a failure value.
                        CloseableKt.closeFinally(execute, th);
                        throw th2;
                    }
                }
                CloseableKt.closeFinally(execute, null);
            } else {
                wrapFailure = null;
            }
        } catch (Throwable th3) {
            // Any exception from building, executing or reading the request becomes a Result
            // failure marker here.
            wrapFailure = LiveUpdateUtils.wrapFailure(th3);
        }
        // A failure collapses to null, so callers only ever receive a Bitmap or null.
        return wrapFailure instanceof Result.Failure ? null : (Bitmap) wrapFailure;
    }
}
