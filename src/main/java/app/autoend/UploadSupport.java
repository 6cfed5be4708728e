/*
 * Helpers for the audio training flow. validateAudio checks a picked file against the allowed
 * extensions and server limits and returns an error message or null. parseCredentials and
 * parseTimestamp read server JSON and time strings, and mimeTypeOf picks a content type from a
 * file name. parseStatus, resolveStage, stageCode and stageFromJson map a training record's text
 * status or numeric code onto TrainState, trying the text first. httpClient is shared by every
 * upload through UploadAudioContinuation.
 */
package app.autoend;

import kotlin.collections.SetsKt;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import app.util.ErrorReporter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadSupport {
    public static final List allowedExtensions = CollectionsKt.listOf(new String[]{"mp3", "wav", "m4a"});
    /**
     * Connect timeout is 15 s and read timeout is 120 s, with a 300 s cap on the whole call, which
     * includes sending the request body.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).callTimeout(300, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
    public static final String RESULT_ETA_HINT;

    static {
        SetsKt.setOf(new String[]{"已完成", "训练失败", "预处理失败", "已取消", "已驳回", "失败"});
        // User-facing hint about how long a result usually takes.
        RESULT_ETA_HINT = "一般 3 小时内出结果；赶上排队或人工审核，最长约 1 天";
    }

    public static String validateAudio(PickedAudio audio, String str, UploadCredentials uploadCredentials) {
        // Lowercased text after the last dot, so Song.MP3 gives mp3. A name with no dot gives an
        // empty string, which the error message replaces with a placeholder.
        String strLowerCase = StringsKt.substringAfterLast(str, '.', "").toLowerCase(Locale.ROOT);
        if (!allowedExtensions.contains(strLowerCase)) {
            return ErrorReporter.joinMessage("只支持 mp3 / wav / m4a，当前是「", StringsKt.isBlank(strLowerCase) ? "无扩展名" : strLowerCase, "」");
        }
        // A non-positive server limit means "not set"; the size limit never exceeds 50 MB.
        long jMinOf = Math.min(50L, uploadCredentials.maxFileSizeMB > 0 ? uploadCredentials.maxFileSizeMB : 50L);
        // For example, with a limit of 20, sizeBytes 31457280 gives 30.0 MB and fails; a server
        // value of 200 is capped to 50.
        double d = audio.sizeBytes / 1048576.0d;
        if (d > jMinOf) {
            return "文件 " + String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1)) + " MB，超过上限 " + jMinOf + " MB";
        }
        long j = uploadCredentials.minDurationSeconds;
        // With no server minimum, at least 120 seconds is required.
        if (j <= 0) {
            j = 120;
        }
        long j2 = audio.durationSeconds;
        // A duration of zero or less counts as unknown and passes both duration checks. The
        // message shows minutes by integer division, so a 150-second minimum prints 2.
        if (j2 > 0 && j2 < j) {
            return ErrorReporter.buildMessage(j2, "音频时长 ", " 秒，至少要 ").append(j / 60).append(" 分钟").toString();
        }
        long j3 = uploadCredentials.maxDurationSeconds;
        if (j3 > 0 && j2 > j3) {
            return ErrorReporter.buildMessage(j2, "音频时长 ", " 秒，超过上限 ").append(j3 / 60).append(" 分钟").toString();
        }
        // null means the file passed every check.
        return null;
    }

    public static UploadCredentials parseCredentials(JSONObject jSONObject) {
        ArrayList arrayList = new ArrayList();
        JSONArray jSONArrayOptJSONArray = jSONObject.optJSONArray("acceptExtensions");
        if (jSONArrayOptJSONArray != null) {
            int length = jSONArrayOptJSONArray.length();
            for (int i = 0; i < length; i++) {
                // Entries are trimmed and blank ones dropped, so [" mp3 ", ""] becomes [mp3].
                String strOptString = jSONArrayOptJSONArray.optString(i, "");
                String string = StringsKt.trim(strOptString).toString();
                if (string.length() > 0) {
                    arrayList.add(string);
                }
            }
        }
        String strOptString2 = jSONObject.optString("uploadUrl", "");
        String strOptString3 = jSONObject.optString("method", "");
        if (StringsKt.isBlank(strOptString3)) {
            strOptString3 = "PUT";
        }
        // Missing numbers become 0, which validateAudio treats as no limit. A missing uploadUrl
        // stays empty and is rejected at upload time.
        return new UploadCredentials(strOptString2, strOptString3, jSONObject.optLong("maxFileSizeMB", 0L), jSONObject.optLong("minDurationSeconds", 0L), jSONObject.optLong("maxDurationSeconds", 0L), arrayList);
    }

    public static long parseTimestamp(String str) {
        String string = StringsKt.trim(str).toString();
        if (string.length() == 0) {
            return 0L;
        }
        // Values without a trailing Z are taken as UTC+8.
        TimeZone timeZone = TimeZone.getTimeZone(StringsKt.endsWith(string, "Z", true) ? "UTC" : "GMT+08:00");
        // The T separator becomes a space and a trailing Z of either case is removed, so ISO-style
        // and space-separated strings share the patterns below.
        String strReplace = string.replace('T', ' ');
        String strTrimmed = StringsKt.trim(StringsKt.removeSuffix(StringsKt.removeSuffix(strReplace, "Z"), "z")).toString();
        // The longest pattern comes first because parse ignores trailing text, so a shorter
        // pattern tried first would drop the seconds or milliseconds. Non-lenient parsing rejects
        // out-of-range fields such as month 13.
        for (String str2 : CollectionsKt.listOf(new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"})) {
            Object objWrapFailure;
            try {
                DateFormat simpleDateFormat = new SimpleDateFormat(str2, Locale.US);
                simpleDateFormat.setLenient(false);
                simpleDateFormat.setTimeZone(timeZone);
                Date date = simpleDateFormat.parse(strTrimmed);
                objWrapFailure = Long.valueOf(date != null ? date.getTime() : 0L);
            } catch (Throwable th) {
                objWrapFailure = ResultKt.createFailure(th);
            }
            Long lValueOf = 0L;
            if (objWrapFailure instanceof Result.Failure) {
                objWrapFailure = lValueOf;
            }
            long jLongValue = ((Number) objWrapFailure).longValue();
            // A result of zero or less counts as a miss, so instants at or before the epoch fall
            // through and end as 0, the same as unparsable input.
            if (jLongValue > 0) {
                return jLongValue;
            }
        }
        return 0L;
    }

    public static String mimeTypeOf(String fileName) {
        String extension = StringsKt.substringAfterLast(fileName, '.', "").toLowerCase(Locale.ROOT);
        // Anything other than wav or m4a, including mp3 and names with no extension, gets
        // audio/mpeg.
        return extension.equals("wav") ? "audio/wav" : extension.equals("m4a") ? "audio/mp4" : "audio/mpeg";
    }

    public static TrainState parseStatus(String raw) {
        // Matching is exact after trimming. Any label not listed, including the generic failure
        // label that resolveStage accepts, gives UNKNOWN.
        switch (StringsKt.trim(raw).toString()) {
            case "预处理失败":
                return TrainState.PREPROCESS_FAILED;
            case "已取消":
                return TrainState.CANCELLED;
            case "已完成":
                return TrainState.DONE;
            case "待审核":
                return TrainState.PENDING_REVIEW;
            case "已通过":
                return TrainState.APPROVED;
            case "已驳回":
                return TrainState.REJECTED;
            case "训练中":
                return TrainState.TRAINING;
            case "待选素材":
                return TrainState.WAIT_MATERIAL;
            case "待预训练":
                return TrainState.PRE_TRAIN;
            case "训练失败":
                return TrainState.TRAIN_FAILED;
            case "预训练中":
                return TrainState.PRE_TRAINING;
            default:
                break;
        }
        return TrainState.UNKNOWN;
    }

    // Falls back to the status text when no stage text is given.
    public static TrainState resolveStage(String stageRaw, String status) {
        // A non-blank stage that is not recognized gives UNKNOWN; it does not fall back to status.
        if (StringsKt.trim(stageRaw).toString().length() == 0) {
            String statusText = StringsKt.trim(status).toString();
            switch (statusText) {
                case "预处理失败":
                    return TrainState.PREPROCESS_FAILED;
                // This generic failure label is accepted only on the status path.
                case "失败":
                    return TrainState.TRAIN_FAILED;
                case "已取消":
                    return TrainState.CANCELLED;
                case "已完成":
                    return TrainState.DONE;
                case "待审核":
                    return TrainState.PENDING_REVIEW;
                case "已通过":
                    return TrainState.APPROVED;
                case "已驳回":
                    return TrainState.REJECTED;
                case "训练中":
                    return TrainState.TRAINING;
                case "待选素材":
                    return TrainState.WAIT_MATERIAL;
                case "待预训练":
                    return TrainState.PRE_TRAIN;
                case "训练失败":
                    return TrainState.TRAIN_FAILED;
                case "预训练中":
                    return TrainState.PRE_TRAINING;
                default:
                    break;
            }
            return TrainState.UNKNOWN;
        }
        return parseStatus(stageRaw);
    }

    // Returns the numeric stage code in 0..7, or -1 when it is missing or out of range.
    public static int stageCode(JSONObject jSONObject) {
        int fallback = -1;
        if (jSONObject == null) {
            return -1;
        }
        // A missing key gives -1. A non-numeric value also gives -1 through optInt's default, and
        // a value of 8 or more falls back to -1.
        if (!jSONObject.has("stageCode")) {
            return -1;
        }
        int optInt = jSONObject.optInt("stageCode", -1);
        return optInt >= 0 && optInt < 8 ? optInt : fallback;
    }

    public static TrainState stageFromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return TrainState.UNKNOWN;
        }
        String stage = jSONObject.optString("stage", "");
        String status = jSONObject.optString("status", "");
        TrainState resolved = resolveStage(stage, status);
        TrainState fromCode = TrainState.UNKNOWN;
        if (resolved != fromCode) {
            return resolved;
        }
        // Reached only when the text gives UNKNOWN. For example, an empty stage and status with
        // stageCode 4 gives TRAINING, while codes 0 and -1 stay UNKNOWN.
        switch (stageCode(jSONObject)) {
            case 1:
                fromCode = TrainState.PRE_TRAIN;
                break;
            case 2:
                fromCode = TrainState.PRE_TRAINING;
                break;
            case 3:
                fromCode = TrainState.WAIT_MATERIAL;
                break;
            case 4:
                fromCode = TrainState.TRAINING;
                break;
            case 5:
                fromCode = TrainState.PENDING_REVIEW;
                break;
            case 6:
                fromCode = TrainState.DONE;
                break;
            case 7:
                fromCode = TrainState.TRAIN_FAILED;
                break;
            default:
                break;
        }
        return fromCode;
    }
}
