package app.live;

import android.util.Log;
import app.autoend.AppLog;
import org.json.JSONObject;

// HTTP 调用封装：
public final class LiveRoomHeartbeat extends g0.g_2 implements n0.p_2 {

    public final String token;
    public final long recordId;
    public final int collectState;
    public final long lastFrameAt;
    public final long speakerModelId;
    public Object scope;

    public LiveRoomHeartbeat(long recordId, int collectState, long lastFrameAt, long speakerModelId, String token, e0.d_2 continuation) {
        super(continuation);
        this.recordId = recordId;
        this.collectState = collectState;
        this.lastFrameAt = lastFrameAt;
        this.speakerModelId = speakerModelId;
        this.token = token;
    }

    @Override
    public final e0.d_2 l(Object scope, e0.d_2 continuation) {
        // Copies all five request values into a new instance bound to scope; this instance stays
        // unbound.
        LiveRoomHeartbeat heartbeat = new LiveRoomHeartbeat(this.recordId, this.collectState, this.lastFrameAt, this.speakerModelId, this.token, continuation);
        heartbeat.scope = scope;
        return heartbeat;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((LiveRoomHeartbeat) l(scope, (e0.d_2) continuation)).n(b0.h_2.a);
    }

    @Override
    public final Object n(Object result) {
        Object outcome;
        f0.a_2 coroutineSingletons = f0.a_2.COROUTINE_SUSPENDED;
        K0.l_2.f0(result);
        w0.t_2 coroutineScope = (w0.t_2) this.scope;
        long recordId = this.recordId;
        int collectState = this.collectState;
        long lastFrameAt = this.lastFrameAt;
        long speakerModelId = this.speakerModelId;
        String token = this.token;
        try {
            // These keys form the request body, e.g.
            // {"recordId":42,"collectState":1,"lastFrameAt":...,"speakerModelId":...}; renaming
            // one changes what the server receives.
            JSONObject payload = new JSONObject().put("recordId", recordId).put("collectState", collectState).put("lastFrameAt", lastFrameAt).put("speakerModelId", speakerModelId);
            C0.x_2 builder = LiveApi.buildRequest("/app/liveRoom/heartbeat", token);
            String string = payload.toString();
            o0.g_2.d(string, "toString(...)");
            builder.d("POST", K0.l_2.q(string, LiveApi.JSON_MEDIA_TYPE));
            C0.y_2 request = builder.a();
            StringBuilder sb = new StringBuilder();
            sb.append("POST /app/liveRoom/heartbeat ");
            sb.append(payload);
            // The payload is logged twice, to AppLog and to logcat, before sending, so a logged
            // line does not prove the request went out.
            AppLog.logInfo("Heartbeat", sb.toString());
            Log.d("Heartbeat", "POST /app/liveRoom/heartbeat " + payload);
            C0.B_2 response = new G0.j_2(LiveApi.client, request, false).e();
            boolean isSuccessful;
            try {
                // Only the success flag is read; the response body is never consumed.
                isSuccessful = response.e();
            } catch (Throwable failure) {
                e.a_2.c(response, failure);
                throw failure;
            }
            e.a_2.c(response, null);
            outcome = Boolean.valueOf(isSuccessful);
        } catch (Throwable failure) {
            // Throwables from building, logging or sending land here instead of propagating out of
            // n.
            outcome = K0.l_2.r(failure);
        }
        // A b0.c_2 outcome is reported as FALSE, so a failed call and a non-success status look
        // alike to callers.
        Boolean fallback = Boolean.FALSE;
        if (outcome instanceof b0.c_2) {
            return fallback;
        }
        return outcome;
    }
}
