/*
 * Posts a live-room heartbeat and reports whether the server answered with a success status. The
 * constructor captures recordId, collectState, lastFrameAt, speakerModelId and the token. invoke
 * copies them into a fresh instance bound to the scope and runs it immediately. invokeSuspend
 * builds the JSON body, logs it, makes a blocking OkHttp call on LiveApi.client, and returns
 * Boolean TRUE for a 2xx status and FALSE otherwise.
 */
package app.live;

import android.util.Log;
import app.autoend.AppLog;
import org.json.JSONObject;

// HTTP 调用封装：
public final class LiveRoomHeartbeat extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final String token;
    public final long recordId;
    public final int collectState;
    public final long lastFrameAt;
    public final long speakerModelId;
    public Object scope;

    public LiveRoomHeartbeat(long recordId, int collectState, long lastFrameAt, long speakerModelId, String token, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.recordId = recordId;
        this.collectState = collectState;
        this.lastFrameAt = lastFrameAt;
        this.speakerModelId = speakerModelId;
        this.token = token;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        LiveRoomHeartbeat heartbeat = new LiveRoomHeartbeat(this.recordId, this.collectState, this.lastFrameAt, this.speakerModelId, this.token, continuation);
        heartbeat.scope = scope;
        return heartbeat;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LiveRoomHeartbeat) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object outcome;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // This sits outside the try, so a coroutine resumed with a failure throws here rather than
        // yielding FALSE.
        kotlin.ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        long recordId = this.recordId;
        int collectState = this.collectState;
        long lastFrameAt = this.lastFrameAt;
        long speakerModelId = this.speakerModelId;
        String token = this.token;
        try {
            // Example: recordId 42, collectState 1, lastFrameAt 5000 and speakerModelId 9 give a
            // body holding exactly those four keys with those numeric values.
            JSONObject payload = new JSONObject().put("recordId", recordId).put("collectState", collectState).put("lastFrameAt", lastFrameAt).put("speakerModelId", speakerModelId);
            okhttp3.Request.Builder builder = LiveApi.buildRequest("/app/liveRoom/heartbeat", token);
            String string = payload.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            builder.method("POST", okhttp3.RequestBody.create(string, LiveApi.JSON_MEDIA_TYPE));
            okhttp3.Request request = builder.build();
            StringBuilder sb = new StringBuilder();
            sb.append("POST /app/liveRoom/heartbeat ");
            sb.append(payload);
            // The same line is written both to AppLog and to Logcat, under the tag Heartbeat.
            AppLog.logInfo("Heartbeat", sb.toString());
            Log.d("Heartbeat", "POST /app/liveRoom/heartbeat " + payload);
            // execute blocks the calling thread until the response arrives; nothing in this method
            // moves the work to another thread.
            okhttp3.Response response = new okhttp3.internal.connection.RealCall(LiveApi.client, request, false).execute();
            boolean isSuccessful;
            try {
                // Only the status is read and the response body is never consumed. closeFinally
                // closes the response on both paths, and when isSuccessful throws it attaches any
                // closing error as suppressed.
                isSuccessful = response.isSuccessful();
            } catch (Throwable failure) {
                kotlin.io.CloseableKt.closeFinally(response, failure);
                throw failure;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
            outcome = Boolean.valueOf(isSuccessful);
        } catch (Throwable failure) {
            // Throwables from building, logging or sending land here instead of propagating out of
            // invokeSuspend.
            outcome = kotlin.ResultKt.createFailure(failure);
        }
        // A kotlin.Result.Failure outcome is reported as FALSE, so a failed call and a non-success status look
        // alike to callers.
        Boolean fallback = Boolean.FALSE;
        if (outcome instanceof kotlin.Result.Failure) {
            return fallback;
        }
        return outcome;
    }
}
