package app.ui;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import http.HttpBody;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.RequestBuilder;
import call.HttpCall;
import app.account.LiveUpdateUtils;
import collections.CollectionUtils;
import collections.EmptyItems;
import io.Closeables;
import core.Failure;
import core.TaskRunner;
import internal.NullChecks;
import text.StringUtils;
import text.TextUtils2;

public abstract class BrandApi {
    public static final TaskRunner httpClient;

    static {
        HttpClientProvider provider = HttpClientProvider.clientProvider;
        httpClient = new TaskRunner(provider);
    }

    public static Brand fetchBrandByCode(String code) {
        Object fetchResult;
        try {
            if (StringUtils.isBlank(code)) {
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
            if (StringUtils.isBlank(name) && StringUtils.isBlank(logoUrl)) {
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
            fetchResult = LiveUpdateUtils.wrapFailure(th);
        }
        if (fetchResult instanceof Failure)
            fetchResult = null;
        return (Brand) fetchResult;
    }

    public static String httpGet(String url, String brandCode) {
        Object result;
        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(url);
            requestBuilder.get();
            if (brandCode != null && !StringUtils.isBlank(brandCode)) {
                requestBuilder.header("Authorization", "Bearer ".concat(brandCode));
            }
            requestBuilder.header("X-App-Id", "YOUR_APP_ID");
            HttpClient client = (HttpClient) httpClient.get();
            HttpRequest request = requestBuilder.build();
            HttpResponse response = new HttpCall(client, request, false).execute();
            // The response is always closed; an unsuccessful one yields null.
            boolean successful;
            String bodyText = null;
            try {
                successful = response.isSuccessful();
                if (successful) {
                    HttpBody body = response.body;
                    if (body != null) {
                        bodyText = body.string();
                    }
                }
            } catch (Throwable th) {
                Closeables.closeFinally(response, th);
                throw th;
            }
            Closeables.closeFinally(response, null);
            if (!successful) {
                return null;
            }
            result = bodyText;
        } catch (Throwable th) {
            result = LiveUpdateUtils.wrapFailure(th);
        }
        return (String) (!(result instanceof Failure) ? result : null);
    }

    public static List parseCapabilities(JSONObject data) {
        JSONArray arr = data.optJSONArray("capabilities");
        if (arr != null) {
            ArrayList result = new ArrayList<>(arr.length());
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                String item = arr.optString(i, "");
                NullChecks.checkExpression(item, "optString(...)");
                String normalized = TextUtils2.trim(item).toString().toLowerCase(Locale.ROOT);
                NullChecks.checkExpression(normalized, "toLowerCase(...)");
                if (normalized.length() > 0) {
                    result.add(normalized);
                }
            }
            return result;
        }
        String joined = data.optString("capabilities", "");
        NullChecks.checkNotNull(joined);
        if (StringUtils.isBlank(joined)) {
            return EmptyItems.INSTANCE;
        }
        Iterable parts = TextUtils2.split(joined, new String[]{","});
        ArrayList normalizedParts = new ArrayList<>(CollectionUtils.sizeOrDefault(parts, 10));
        for (String part : (Iterable<String>) parts) {
            String it = TextUtils2.trim(part).toString().toLowerCase(Locale.ROOT);
            NullChecks.checkExpression(it, "toLowerCase(...)");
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
