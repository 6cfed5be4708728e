/*
 * Fetches brand data over HTTP and turns the JSON into values. fetchBrandByCode and other callers
 * go through httpGet, which shares one lazily built OkHttp client and returns a body string or
 * null. parseCapabilities reads a capability list from either a JSON array or a comma-separated
 * string. fetchBrandByCode and httpGet turn any thrown error into null.
 */
package app.ui;

import kotlin.ResultKt;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;
import app.live.LiveApi;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class BrandApi {
    /**
     * Built by HttpClientProvider.clientProvider on the first getValue, then reused by every later
     * call.
     */
    public static final Lazy httpClient;

    static {
        HttpClientProvider provider = HttpClientProvider.clientProvider;
        httpClient = LazyKt.lazy(provider);
    }

    public static Brand fetchBrandByCode(String code) {
        Object fetchResult;
        try {
            // A blank code returns null without making any network request.
            if (StringsKt.isBlank(code)) {
                return null;
            }
            String rawBody = httpGet("http://203.0.113.10/v2/api/brand/by-code?code=" + URLEncoder.encode(code, "UTF-8"), null);
            if (rawBody == null) {
                return null;
            }
            JSONObject data = new JSONObject(rawBody).optJSONObject("data");
            if (data == null) {
                return null;
            }
            String name = data.optString("name", "");
            if (name == null) {
                name = "";
            }
            String logoUrl = data.optString("logoUrl", "");
            if (logoUrl == null) {
                logoUrl = "";
            }
            // A brand needs a non-blank name or logo URL. Name "" with logoUrl "" yields null,
            // while a logo alone is enough.
            if (StringsKt.isBlank(name) && StringsKt.isBlank(logoUrl)) {
                return null;
            }
            String themeColor = data.optString("themeColor", "");
            if (themeColor == null) {
                themeColor = "";
            }
            String slogan = data.optString("slogan", "");
            if (slogan == null) {
                slogan = "";
            }
            String serviceQrUrl = data.optString("serviceQrUrl", "");
            if (serviceQrUrl == null) {
                serviceQrUrl = "";
            }
            fetchResult = new Brand(code, name, logoUrl, themeColor, slogan, serviceQrUrl);
        } catch (Throwable th) {
            fetchResult = ResultKt.createFailure(th);
        }
        // Any throw above, including bad JSON or an encoding error, ends here as a failure and
        // becomes null.
        if (fetchResult instanceof Result.Failure)
            fetchResult = null;
        return (Brand) fetchResult;
    }

    /**
     * Runs a blocking GET and returns the body text only for a successful response. Null covers a
     * non-success status, a missing body and any thrown error.
     */
    public static String httpGet(String url, String brandCode) {
        Object result;
        try {
            // The written backend address gives way to LiveApi's setting, as LiveApi's own calls do.
            String baseUrlOverride = LiveApi.INSTANCE.getBaseUrlOverride();
            if (baseUrlOverride != null) {
                url = baseUrlOverride + StringsKt.removePrefix(url, (CharSequence) "http://203.0.113.10/v2/api");
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            // The bearer header is added only for a non-blank brand code; a null or blank code
            // sends the request without Authorization.
            if (brandCode != null && !StringsKt.isBlank(brandCode)) {
                requestBuilder.header("Authorization", "Bearer ".concat(brandCode));
            }
            requestBuilder.header("X-App-Id", "YOUR_APP_ID");
            OkHttpClient client = (OkHttpClient) httpClient.getValue();
            Request request = requestBuilder.build();
            // execute runs the call on the current thread, so callers must be off the Android main
            // thread.
            Response response = new RealCall(client, request, false).execute();
            // The response is always closed; an unsuccessful one yields null.
            boolean successful;
            String bodyText = null;
            try {
                // isSuccessful is true for 2xx codes, and the body is read only in that case.
                successful = response.isSuccessful();
                if (successful) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        bodyText = body.string();
                    }
                }
            } catch (Throwable th) {
                // On a throw while reading, the response is closed with that error attached, and
                // the error goes on to the outer catch.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
            if (!successful) {
                return null;
            }
            result = bodyText;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return (String) (!(result instanceof Result.Failure) ? result : null);
    }

    /**
     * Each array entry is trimmed and lower-cased with Locale.ROOT, and empty entries are dropped.
     * For example, [" Voice ", "", "TTS"] gives ["voice", "tts"].
     */
    public static List parseCapabilities(JSONObject data) {
        JSONArray arr = data.optJSONArray("capabilities");
        if (arr != null) {
            ArrayList result = new ArrayList<>(arr.length());
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                String item = arr.optString(i, "");
                Intrinsics.checkNotNullExpressionValue(item, "optString(...)");
                String normalized = StringsKt.trim((CharSequence) item).toString().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(normalized, "toLowerCase(...)");
                if (normalized.length() > 0) {
                    result.add(normalized);
                }
            }
            return result;
        }
        // When there is no array under the key, the value is read as a string; a missing or blank
        // string yields an empty list.
        String joined = data.optString("capabilities", "");
        Intrinsics.checkNotNull(joined);
        if (StringsKt.isBlank(joined)) {
            return EmptyList.INSTANCE;
        }
        // For example, " Voice, ,TTS " splits into three parts, which normalise to "voice", "" and
        // "tts"; the filter below keeps two of them.
        Iterable parts = StringsKt.split(joined, new String[]{","}, false, 0);
        ArrayList normalizedParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : (Iterable<String>) parts) {
            String it = StringsKt.trim((CharSequence) part).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(it, "toLowerCase(...)");
            normalizedParts.add(it);
        }
        ArrayList result = new ArrayList<>();
        for (Object element : normalizedParts) {
            if (((String) element).length() > 0) {
                result.add(element);
            }
        }
        return result;
    }
}
