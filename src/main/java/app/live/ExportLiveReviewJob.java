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
 * Runs the export request for one liveId and token. It returns body.a() only when response.e() is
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

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ExportLiveReviewJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ExportLiveReviewJob exportLiveReviewJob = new ExportLiveReviewJob(this.$liveId, (Continuation<Object>) continuation, this.$token);
        exportLiveReviewJob.L$0 = obj;
        return (Continuation) exportLiveReviewJob;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        Object label = CoroutineSingletons.COROUTINE_SUSPENDED;
        K0.l_2.f0(object);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        long j = this.$liveId;
        String str = this.$token;
        Object result;
        try {
            C0.x_2 requestBuilder = LiveApi.buildRequest("/app/liveReview/" + j + "/export", str);
            requestBuilder.b();
            C0.y_2 request = requestBuilder.a();
            C0.u_2 clientBuilder = LiveApi.client.a();
            // The 120-second value goes on a builder taken from LiveApi.client, and only this
            // request's client uses it.
            clientBuilder.b(120L, TimeUnit.SECONDS);
            C0.v_2 client = new C0.v_2(clientBuilder);
            C0.B_2 response = new G0.j_2(client, request, false).e();
            try {
                if (response.e()) {
                    String headerValue = C0.B_2.a(response, "Content-Type");
                    // A missing Content-Type is passed as "" so S never receives null.
                    if (!v0.k_2.S(headerValue == null ? "" : headerValue, "json", true)) {
                        C0.C_2 body = response.g;
                        if (body != null) {
                            result = body.a();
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
                // The response is closed on both paths. The rethrown error is caught by the outer
                // catch and becomes a Failure, which ends as null.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable th) {
            result = K0.l_2.r(th);
        }
        return !(result instanceof Failure) ? result : null;
    }
}
