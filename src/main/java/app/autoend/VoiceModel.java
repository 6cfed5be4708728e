/*
 * Immutable snapshot of one voice model: its numeric id, name, status text, whether it is usable,
 * review and failure reasons, creation time, current stage and a progress integer. The constructor
 * requires every string except name, and hashCode and toString then rely on those strings never
 * being null. Equality covers all nine fields, so any change in status, stage or progress gives an
 * unequal object.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class VoiceModel {
    public final boolean available;
    public final String createdAt;
    public final String failReason;
    public final long modelId;
    public final String name;
    public final int progress;
    public final String rejectReason;
    public final String stage;
    public final String status;

    /**
     * Arguments are checked in the order status, rejectReason, createdAt, stage, failReason, and
     * the exception message names the first null one found; the fields are assigned only in the
     * branch reached once all five are present.
     */
    public VoiceModel(long modelId, String name, String status, boolean available, String rejectReason, String createdAt, String stage, int progress, String failReason) {
        if (status == null) {
            throw new NullPointerException("status");
        } else if (rejectReason == null) {
            throw new NullPointerException("rejectReason");
        } else if (createdAt == null) {
            throw new NullPointerException("createdAt");
        } else if (stage == null) {
            throw new NullPointerException("stage");
        } else if (failReason != null) {
            this.modelId = modelId;
            this.name = name;
            this.status = status;
            this.available = available;
            this.rejectReason = rejectReason;
            this.createdAt = createdAt;
            this.stage = stage;
            this.progress = progress;
            this.failReason = failReason;
        } else {
            throw new NullPointerException("failReason");
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceModel)) {
            return false;
        }
        VoiceModel voiceModel = (VoiceModel) obj;
        // Intrinsics.areEqual compares null-safely, which matters only for name, since the
        // constructor rejects null for every other string.
        if (this.modelId != voiceModel.modelId || !Intrinsics.areEqual(this.name, voiceModel.name) || !Intrinsics.areEqual(this.status, voiceModel.status) || this.available != voiceModel.available || !Intrinsics.areEqual(this.rejectReason, voiceModel.rejectReason) || !Intrinsics.areEqual(this.createdAt, voiceModel.createdAt) || !Intrinsics.areEqual(this.stage, voiceModel.stage) || this.progress != voiceModel.progress || !Intrinsics.areEqual(this.failReason, voiceModel.failReason)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = Long.hashCode(this.modelId) * 31;
        result = ErrorReporter.hashString(this.name, result, 31);
        // The boolean helper takes its arguments in a different order from the string and int
        // helpers: the running hash first, then 31, then the flag.
        result = ErrorReporter.hashBoolean(ErrorReporter.hashString(this.status, result, 31), 31, this.available);
        result = ErrorReporter.hashString(this.rejectReason, result, 31);
        result = ErrorReporter.hashString(this.createdAt, result, 31);
        result = ErrorReporter.hashString(this.stage, result, 31);
        result = ErrorReporter.hashInt(this.progress, result, 31);
        // failReason is hashed directly with no null guard because the constructor guarantees it
        // is set.
        return this.failReason.hashCode() + result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("VoiceModel(modelId=");
        sb.append(this.modelId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", available=");
        sb.append(this.available);
        sb.append(", rejectReason=");
        sb.append(this.rejectReason);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", stage=");
        sb.append(this.stage);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", failReason=");
        return ErrorReporter.appendAndBuild(sb, this.failReason, ")");
    }
}
