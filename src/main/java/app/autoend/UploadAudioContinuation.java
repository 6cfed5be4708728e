/*
 * Coroutine body that uploads audio bytes to the server URL from UploadCredentials and turns the
 * JSON reply into an UploadResult. create copies the captured arguments into a fresh instance and
 * keeps the coroutine scope in result; invoke chains create and invokeSuspend. invokeSuspend
 * builds the request around a ByteRequestBody for progress, runs it blocking on the shared
 * UploadSupport.httpClient, and checks the status, code and data before returning. A failure
 * surfaces as an IllegalStateException or as the underlying exception, rethrown unchanged.
 */
package app.autoend;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import java.net.URLEncoder;

import org.json.JSONObject;

public final class UploadAudioContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $audioFileName;
    public final byte[] $fileBytes;
    public final Function1 $onProgress;
    public final UploadCredentials $upload;
    public final String $videoFileName;
    /**
     * $week is sent as the bearer token in the Authorization header.
     */
    public final String $week;
    /**
     * Holds the value passed to create, which invokeSuspend casts to CoroutineScope.
     */
    public Object result;

    public UploadAudioContinuation(UploadCredentials uploadCredentials, String str, String str2, String str3, byte[] bArr, Function1 itemActionHandler, Continuation continuation) {
        super(2, continuation);
        this.$upload = uploadCredentials;
        this.$audioFileName = str;
        this.$week = str2;
        this.$videoFileName = str3;
        this.$fileBytes = bArr;
        this.$onProgress = itemActionHandler;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        UploadAudioContinuation uploadAudioContinuation = new UploadAudioContinuation(this.$upload, this.$audioFileName, this.$week, this.$videoFileName, this.$fileBytes, (Function1) this.$onProgress, continuation);
        uploadAudioContinuation.result = obj;
        return uploadAudioContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UploadAudioContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            UploadResult uploadResult;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows if the coroutine was resumed with a failure, before any request is built.
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.result;
            String str = this.$upload.uploadUrl;
            // A blank URL fails fast, for example when parseCredentials found no uploadUrl and
            // left it as an empty string.
            if (StringsKt.isBlank(str)) {
                throw new IllegalStateException("未获取到上传地址");
            }
            ByteRequestBody byteRequestBody = new ByteRequestBody(this.$videoFileName, this.$fileBytes, (Function1) this.$onProgress);
            // URLEncoder uses form encoding, so "my song.mp3" becomes my+song.mp3 in the query.
            String strEncode = URLEncoder.encode(this.$audioFileName, "UTF-8");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(str + "?fileName=" + strEncode);
            requestBuilder.header("Authorization", "Bearer " + this.$week);
            requestBuilder.header("Accept", "application/json");
            String str2 = this.$upload.method;
            // A blank method falls back to PUT, the same default parseCredentials applies.
            if (StringsKt.isBlank(str2)) {
                str2 = "PUT";
            }
            requestBuilder.method(str2, byteRequestBody);
            // execute blocks the calling thread until the response arrives or the client's
            // timeouts expire; there are no suspension points.
            Response responseExecute = new RealCall(UploadSupport.httpClient, requestBuilder.build(), false).execute();
            Throwable th = null;
            try {
                ResponseBody responseBody = responseExecute.body();
                // A missing body is read as an empty string, which then fails JSON parsing and
                // leaves jSONObject null.
                String string = responseBody != null ? responseBody.string() : null;
                if (string == null) {
                    string = "";
                }
                Object objWrapFailure = null;
                try {
                    objWrapFailure = new JSONObject(string);
                } catch (Throwable th3) {
                    objWrapFailure = ResultKt.createFailure(th3);
                }
                // A reply that is not JSON becomes null instead of throwing, so the error branch
                // below can still report the HTTP code.
                JSONObject jSONObject = (JSONObject) (objWrapFailure instanceof Result.Failure ? null : objWrapFailure);
                // The server signals success with code 0; anything else carries its message in "msg".
                if (!responseExecute.isSuccessful() || jSONObject == null || jSONObject.optInt("code", -1) != 0) {
                    String message = null;
                    if (jSONObject != null) {
                        message = jSONObject.optString("msg", "");
                    }
                    if (message == null) {
                        message = "";
                    }
                    CharSequence charSequence = message;
                    // For example, HTTP 500 with an HTML page gives no JSON and a message carrying
                    // 500; HTTP 200 with code 3 and a blank msg gives one carrying 200.
                    if (StringsKt.isBlank(charSequence)) {
                        charSequence = "上传失败（HTTP " + responseExecute.code() + "）";
                    }
                    throw new IllegalStateException(charSequence.toString());
                }
                JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("data");
                if (jSONObjectOptJSONObject == null) {
                    throw new IllegalStateException("上传响应缺 data");
                }
                String strOptString = jSONObjectOptJSONObject.optString("audioUrl", "");
                if (StringsKt.isBlank(strOptString)) {
                    throw new IllegalStateException("上传成功但没拿到 audioUrl");
                }
                // Sent only after audioUrl is confirmed, so listeners may see 100 twice: once from
                // the body's last chunk and again here. For an empty upload this is the only
                // report.
                this.$onProgress.invoke(new Integer(100));
                String strOptString2 = jSONObjectOptJSONObject.optString("audioMd5", "");
                // fileSize falls back to the local byte count when the reply omits it; audioMd5
                // may be empty.
                uploadResult = new UploadResult(jSONObjectOptJSONObject.optLong("fileSize", this.$fileBytes.length), strOptString, strOptString2);
                return uploadResult;
            } catch (Throwable th2) {
                th = th2;
                throw th2;
            } finally {
                // Closes the response on both return and throw; when th is set, a failure while
                // closing is added to th as suppressed.
                CloseableKt.closeFinally(responseExecute, th);
            }
        } catch (Throwable th4) {
            // Every throwable, including a checked IOException from execute or from reading the
            // body, leaves unwrapped through sneakyThrow.
            throw sneakyThrow(th4);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
