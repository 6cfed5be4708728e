/*
 * Downloads an update APK into the cache's update directory, verifies it and hands it to the
 * system installer. downloadApk first asks findCachedApk for a finished file with the same version
 * code. Otherwise it empties the directory and streams the response into a .part file, making up
 * to three attempts. It then checks the ZIP header, the MD5 and the size, and renames the part
 * file to the final name. canInstallPackages tells whether the installer may be launched,
 * installApk opens the finished file through a FileProvider URI, and every download goes through
 * the one static OkHttpClient.
 */
package app.autoend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.live.AppUpdateInfo;
import app.util.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

/** In-app APK downloader with integrity checks and installer handoff. */
public abstract class AppUpdater {
    /**
     * Shared by every download: a connection attempt gives up after 15 seconds and a read after 60
     * seconds without data, and either timeout surfaces as an IOException that downloadApk
     * retries.
     */
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.readTimeout(60L, unit);
        httpClient = new OkHttpClient(builder);
    }

    /**
     * Returns the finished APK for info.versionCode if it is on disk, else null. It first deletes
     * every leftover .part file, so an interrupted download is never picked up later. A file
     * counts only if it is non-empty and, when info.fileSize is positive, exactly that size; a
     * file of the wrong size is deleted. With fileSize 0 the size check is skipped and any
     * non-empty file is reused.
     */
    public static File findCachedApk(Context context, AppUpdateInfo info) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(info, "info");
        File updateDir = new File(context.getCacheDir(), "update");
        if (!updateDir.exists()) {
            return null;
        }
        try {
            File[] listFiles = updateDir.listFiles();
            if (listFiles != null) {
                ArrayList arrayList = new ArrayList();
                for (File child : listFiles) {
                    String name = child.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    if (StringsKt.endsWith(name, ".part", false)) {
                        arrayList.add(child);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((File) it.next()).delete();
                }
            }
        } catch (Throwable th) {
            // Cleanup failures are caught and dropped, and the lookup below still runs.
            ResultKt.createFailure(th);
        }
        // Same name that downloadApk renames into, e.g. versionCode 120 gives liveapp-120.apk.
        File apk = new File(updateDir, "liveapp-" + info.versionCode + ".apk");
        if (apk.exists() && apk.length() > 0) {
            long expectedSize = info.fileSize;
            if (expectedSize > 0 && apk.length() != expectedSize) {
                apk.delete();
                return null;
            }
            return apk;
        }
        return null;
    }

    /**
     * Below API 26 there is no per-app install permission, so true is returned. From 26 on, the
     * PackageManager answer is used, and any exception there counts as false.
     */
    public static boolean canInstallPackages(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        Object obj;
        try {
            obj = context.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        return (Boolean) (obj instanceof Result.Failure ? Boolean.FALSE : obj);
    }

    /**
     * Blocking: the OkHttp call runs synchronously, so this must not run on the main thread. It
     * returns the verified file or throws. onProgress gets whole percentages from 0 to 100, and
     * only when the server sends a Content-Length. Every failure, checked IOException included,
     * leaves through sneakyThrow undeclared, so callers must catch it without compiler help.
     */
    public static File downloadApk(Context context, AppUpdateInfo appUpdateInfo, Function1 onProgress) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(appUpdateInfo, "info");
            String url = appUpdateInfo.apkUrl;
            if (StringsKt.isBlank(url)) {
                throw new IOException("安装包地址为空");
            }
            File updateDir = new File(context.getCacheDir(), "update");
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            // A finished file for this version code is returned as it is, without the MD5 check
            // that a fresh download goes through.
            File cachedApk = findCachedApk(context, appUpdateInfo);
            if (cachedApk != null) {
                AppLog.logInfo("AppUpdater", "复用已下载安装包：" + cachedApk.getName() + "（" + cachedApk.length() + "B）");
                return cachedApk;
            }
            try {
                // Everything in the update directory is removed, APKs of other version codes
                // included, so old versions do not pile up in the cache.
                File[] listFiles = updateDir.listFiles();
                if (listFiles != null) {
                    for (File stale : listFiles) {
                        stale.delete();
                    }
                }
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
            // Data goes to the .part name first and reaches the .apk name only after every check
            // passes, which is why findCachedApk can treat an existing .apk as complete.
            File partFile = new File(updateDir, "liveapp-" + appUpdateInfo.versionCode + ".apk.part");
            File apkFile = new File(updateDir, ErrorReporter.surroundInt("liveapp-", appUpdateInfo.versionCode, ".apk"));
            // Keeps the latest transfer failure so that, once all attempts fail, the caller sees
            // the real cause.
            IOException lastError = null;
            for (int i = 0; i < 3; i++) {
                // Only failures of the request and the transfer are retried; the checks below fail at once.
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    Request request = requestBuilder.build();
                    // Runs the call synchronously on the shared client. A non-2xx status is turned
                    // into an IOException below and is therefore retried like a network error.
                    Response response = new RealCall(httpClient, request, false).execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("下载失败（HTTP " + response.code() + "）");
                        }
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            throw new IOException("下载响应为空");
                        }
                        // contentLength is -1 when the length is unknown, and then no progress is
                        // reported.
                        long contentLength = responseBody.contentLength();
                        InputStream inputStream = responseBody.source().inputStream();
                        // The nested closeFinally calls close the file, the stream and the
                        // response in reverse order on both paths. On failure they keep the
                        // original exception and add any close failure to it as suppressed.
                        try {
                            // FileOutputStream truncates earlier partial data, so each retry
                            // starts again from byte zero instead of resuming.
                            FileOutputStream fileOutputStream = new FileOutputStream(partFile);
                            try {
                                byte[] buffer = new byte[65536];
                                long downloaded = 0;
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                    downloaded += read;
                                    if (contentLength > 0) {
                                        // The percentage is computed in long before the cast so
                                        // large files cannot overflow, e.g. 32768 of 65536 bytes
                                        // gives 50. coerceIn caps it at 100 if the body runs past
                                        // the announced length.
                                        onProgress.invoke(RangesKt.coerceIn((int) ((downloaded * 100) / contentLength), 0, 100));
                                    }
                                }
                                fileOutputStream.flush();
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(fileOutputStream, null);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(inputStream, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(inputStream, null);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(response, null);
                } catch (IOException ioe) {
                    lastError = ioe;
                    // The log shows the 1-based attempt number, and the next attempt starts at
                    // once with no delay.
                    AppLog.logWarn("AppUpdater", "下载第" + (i + 1) + "次失败，重试：" + ioe.getMessage());
                    continue;
                }
                // Each failing check from here on deletes the part file before throwing, so no
                // unverified data stays behind; an empty body is rejected first.
                if (partFile.length() <= 0) {
                    partFile.delete();
                    throw new IOException("下载内容为空");
                }
                byte[] header = new byte[4];
                // Only the first four bytes are read, so a shorter file gives headerRead below 4
                // and fails the check.
                FileInputStream headerStream = new FileInputStream(partFile);
                int headerRead;
                try {
                    headerRead = headerStream.read(header);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(headerStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(headerStream, null);
                // An APK is a ZIP archive and starts with "PK\3\4".
                if (headerRead < 4 || header[0] != 80 || header[1] != 75 || header[2] != 3 || header[3] != 4) {
                    partFile.delete();
                    AppLog.logWarn("AppUpdater", "安装包魔数校验失败，非合法 APK");
                    throw new IOException("安装包格式异常，请重试");
                }
                String expectedMd5 = appUpdateInfo.fileMd5;
                // A missing or blank MD5 skips hashing and leaves the size comparison further down
                // as the only content check.
                if (expectedMd5 == null || StringsKt.isBlank(expectedMd5)) {
                    AppLog.logWarn("AppUpdater", "未提供MD5，跳过完整性校验（建议在管理端补填）");
                } else {
                    // The file is hashed from disk after the download, so the digest covers
                    // exactly the bytes that will be installed.
                    MessageDigest instance = MessageDigest.getInstance("MD5");
                    FileInputStream md5Stream = new FileInputStream(partFile);
                    try {
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = md5Stream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            instance.update(buffer, 0, read);
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(md5Stream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(md5Stream, null);
                    byte[] digest = instance.digest();
                    Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                    // Each digest byte becomes two lowercase hex digits through
                    // DebugFormatter.HEX_BYTE, with no separator, giving 32 characters. The
                    // comparison ignores case, so an uppercase server value still matches.
                    String actualMd5 = ArraysKt.joinToString(digest, "", "", "", -1, "...", DebugFormatter.HEX_BYTE);
                    if (!actualMd5.equalsIgnoreCase(expectedMd5)) {
                        partFile.delete();
                        AppLog.logWarn("AppUpdater", "安装包MD5不一致 expect=" + expectedMd5 + " actual=" + actualMd5);
                        throw new IOException("安装包校验失败，请重试");
                    }
                }
                // When an MD5 was given and matched, a size difference is only logged; a fileSize
                // of 0 or less turns this check off.
                long expectedSize = appUpdateInfo.fileSize;
                if (expectedSize > 0 && partFile.length() != expectedSize) {
                    long length = partFile.length();
                    AppLog.logWarn("AppUpdater", ErrorReporter.builderAround(expectedSize, "安装包大小与云端记录不一致 expect=", " actual=").append(length).toString());
                    // With no MD5 to vouch for the file, a size off the cloud record means a bad download.
                    if (expectedMd5 == null || StringsKt.isBlank(expectedMd5)) {
                        partFile.delete();
                        throw new IOException("安装包大小异常，请重试");
                    }
                }
                // renameTo reports failure only through its boolean, so that result is turned into
                // an IOException here.
                if (!partFile.renameTo(apkFile)) {
                    partFile.delete();
                    throw new IOException("安装包落盘失败");
                }
                return apkFile;
            }
            // Reached only after all three attempts failed during the transfer, so the last
            // transfer error is rethrown.
            throw lastError == null ? new IOException("下载失败") : lastError;
        } catch (Throwable undeclared) {
            // Rethrows whatever was caught unchanged, checked exceptions included, without
            // declaring them.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Needs a FileProvider registered under the authority <packageName>.fileprovider that covers
     * the cache update directory; otherwise getUriForFile throws IllegalArgumentException.
     */
    public static void installApk(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "apk");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(...)");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the installer read the content URI.
        intent.addFlags(1);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required when the context is not an
        // Activity.
        intent.addFlags(268435456);
        context.startActivity(intent);
        AppLog.logInfo("AppUpdater", "已调起系统安装器：" + file.getName() + "（" + file.length() + "B）");
    }

    /**
     * The unchecked cast to T makes the compiler treat the throw as unchecked. The return type
     * exists only so callers can write throw sneakyThrow(...), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
