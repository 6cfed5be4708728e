/*
 * Holds one update-check result: whether an update exists, whether it is forced, the target
 * version code and name, the package URL, size and MD5, a changelog and an app id. Every field is
 * final and set once by the constructor. equals, hashCode and toString all walk the same nine
 * fields in the same order, so two instances built from equal values compare equal.
 */
package app.live;

// 版本更新信息
public final class AppUpdateInfo {
    public final String appId;
    public final String apkUrl;
    public final String changelog;
    public final String fileMd5;
    public final long fileSize;
    // 是否强制更新
    public final boolean forceUpdate;
    // 是否有更新可用
    public final boolean hasUpdate;
    public final String versionName;
    public final int versionCode;

    /**
     * No argument is null-checked, so any string field may be null; equals compares the strings
     * through Intrinsics.areEqual, which treats two nulls as equal.
     */
    public AppUpdateInfo(boolean hasUpdate, boolean forceUpdate, int versionCode, String versionName, String apkUrl, long fileSize, String fileMd5, String changelog, String appId) {
        this.hasUpdate = hasUpdate;
        this.forceUpdate = forceUpdate;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.changelog = changelog;
        this.appId = appId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppUpdateInfo)) {
            return false;
        }
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) other;
        if (this.hasUpdate != appUpdateInfo.hasUpdate) {
            return false;
        }
        if (this.forceUpdate != appUpdateInfo.forceUpdate) {
            return false;
        }
        if (this.versionCode != appUpdateInfo.versionCode) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.versionName, appUpdateInfo.versionName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.apkUrl, appUpdateInfo.apkUrl)) {
            return false;
        }
        if (this.fileSize != appUpdateInfo.fileSize) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.fileMd5, appUpdateInfo.fileMd5)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.changelog, appUpdateInfo.changelog)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.appId, appUpdateInfo.appId);
    }

    @Override
    public final int hashCode() {
        // The running hash is built through the ErrorReporter helpers. Each helper gets 31 as its
        // multiplier, and fields are taken in the same order as equals.
        int withForceUpdate = app.util.ErrorReporter.mixBooleanHash(Boolean.hashCode(this.hasUpdate) * 31, 31, this.forceUpdate);
        int withVersionCode = app.util.ErrorReporter.mixIntHash(this.versionCode, withForceUpdate, 31);
        int withVersionName = app.util.ErrorReporter.mixStringHash(this.versionName, withVersionCode, 31);
        int withApkUrl = app.util.ErrorReporter.mixStringHash(this.apkUrl, withVersionName, 31);
        // From fileSize on, the fold is written out: add the field's hash, then multiply by 31,
        // wrapping on int overflow. Example: with fileMd5, changelog and appId all null, each adds
        // 0, so the result is (Long.hashCode(fileSize) + withApkUrl) * 29791. For fileSize 1024,
        // Long.hashCode gives 1024.
        int hashCode = (Long.hashCode(this.fileSize) + withApkUrl) * 31;
        String md5 = this.fileMd5;
        int hashCode2 = (hashCode + (md5 == null ? 0 : md5.hashCode())) * 31;
        String log = this.changelog;
        int hashCode3 = (hashCode2 + (log == null ? 0 : log.hashCode())) * 31;
        String id = this.appId;
        return hashCode3 + (id != null ? id.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Produces text such as AppUpdateInfo(hasUpdate=true, forceUpdate=false, versionCode=12,
        // ...). StringBuilder.append prints a null string field as null.
        StringBuilder sb = new StringBuilder("AppUpdateInfo(hasUpdate=");
        sb.append(this.hasUpdate);
        sb.append(", forceUpdate=");
        sb.append(this.forceUpdate);
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", versionName=");
        sb.append(this.versionName);
        sb.append(", apkUrl=");
        sb.append(this.apkUrl);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", fileMd5=");
        sb.append(this.fileMd5);
        sb.append(", changelog=");
        sb.append(this.changelog);
        sb.append(", appId=");
        return app.util.ErrorReporter.appendAndBuild(sb, this.appId, ")");
    }
}
