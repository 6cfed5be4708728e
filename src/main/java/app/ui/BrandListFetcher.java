package app.ui;

import kotlin.ResultKt;
import coroutines.ContinuationRef;
import state.SuspendMarker;
import suspending.SuspendBlock;
import functions.BiInvocable;
import async.TaskScope;
import core.Failure;
import core.TaskRunner;
import core.UnitValue;

import java.util.List;

import org.json.JSONObject;

public final class BrandListFetcher extends SuspendBlock implements BiInvocable {
    public final String brandCode;

    public BrandListFetcher(String brandCode, ContinuationRef continuation) {
        super(continuation);
        this.brandCode = brandCode;
    }

    @Override
    public final ContinuationRef create(Object value, ContinuationRef continuation) {
        return (ContinuationRef) new BrandListFetcher(this.brandCode, continuation);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((BrandListFetcher) create((TaskScope) value, (ContinuationRef) value1)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        TaskRunner client = BrandApi.httpClient;
        String token = this.brandCode;
        Object brandKey = null;
        Object fetched;
        try {
            String body = BrandApi.httpGet("http://203.0.113.10/v2/api/app/brand", token);
            if (body == null)
                return brandKey;
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null)
                return brandKey;
            fetched = BrandApi.parseCapabilities(data);
        } catch (Throwable th) {
            fetched = ResultKt.createFailure(th);
        }
        if (!(fetched instanceof Failure))
            brandKey = fetched;
        return (List) brandKey;
    }
}
