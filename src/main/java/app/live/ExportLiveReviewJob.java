/*
 * Fetches a live review export over HTTP as a coroutine body. invoke builds a fresh copy through
 * create, then invokeSuspend runs the request on the calling thread with a longer read timeout.
 * liveId goes into the path /app/liveReview/{liveId}/export and the token into
 * LiveApi.buildRequest. Once a response exists it is closed before the result leaves, and errors
 * inside the request block become a null return.
 */
package app.live;

import java.util.concurrent.TimeUnit;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs the export request for one liveId and token. It returns body.bytes() only when response.isSuccessful() is
 * true, Content-Type does not match "json", and a body exists. Every other outcome, including any
 * thrown exception, returns null.
 */
public final class ExportLiveReviewJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final long $liveId;
    public final String $token;
    public Object L$0;

    public ExportLiveReviewJob(long j, Continuation<Object> continuation, String str) {
        super(2, continuation);
        this.$liveId = j;
        this.$token = str;
    }

    /**
     * Runs a new instance built by create, with Unit as the resume value, so this instance's own
     * L$0 is left as it was.
     */
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ExportLiveReviewJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Copies liveId and token into a new job bound to the given continuation and keeps the scope
     * object in L$0.
     */
    @SuppressWarnings("unchecked")
    public final Continuation create(Object obj, Continuation<?> continuation) {
        ExportLiveReviewJob exportLiveReviewJob = new ExportLiveReviewJob(this.$liveId, (Continuation<Object>) continuation, this.$token);
        exportLiveReviewJob.L$0 = obj;
        return (Continuation) exportLiveReviewJob;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        Object label = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This runs before the try below, so a failed resume value is rethrown to the caller
        // instead of becoming null.
        kotlin.ResultKt.throwOnFailure(object);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        long j = this.$liveId;
        String str = this.$token;
        Object result;
        try {
            okhttp3.Request.Builder requestBuilder = LiveApi.buildRequest("/app/liveReview/" + j + "/export", str);
            requestBuilder.get();
            okhttp3.Request request = requestBuilder.build();
            // newBuilder derives a client that shares the shared client's connection pool and
            // dispatcher; only this call gets the 120-second read timeout, and LiveApi.client
            // keeps its own settings.
            okhttp3.OkHttpClient.Builder clientBuilder = LiveApi.client.newBuilder();
            clientBuilder.readTimeout(120L, TimeUnit.SECONDS);
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient(clientBuilder);
            // execute() blocks this thread until the response headers arrive or it throws; false
            // marks this as a plain HTTP call, not a web socket.
            okhttp3.Response response = new okhttp3.internal.connection.RealCall(client, request, false).execute();
            try {
                if (response.isSuccessful()) {
                    String headerValue = response.header("Content-Type");
                    // A missing Content-Type is passed as "" so contains never receives null.
                    if (!kotlin.text.StringsKt.contains(headerValue == null ? "" : headerValue, "json", true)) {
                        okhttp3.ResponseBody body = response.body();
                        if (body != null) {
                            // bytes() reads the whole body into memory, and a read error lands in
                            // the inner catch.
                            result = body.bytes();
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } catch (Throwable th) {
                // Closes the response with the error attached, then rethrows into the outer catch.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable th) {
            // Wraps the error as a Result failure; the return below maps it to null, while a byte
            // array or null passes through unchanged.
            result = kotlin.ResultKt.createFailure(th);
        }
        return !(result instanceof Failure) ? result : null;
    }
}
