/*
 * Immutable value describing one room: its id, name, remark, position id, two status codes, live
 * duration in minutes and current record id. isLive reads liveStatus alone, while equals, hashCode
 * and toString cover all eight fields.
 */
package app.live;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class RoomBrief {
    public final long currentRecordId;
    public final long liveDurationMinutes;
    public final String livePositionId;
    public final int liveStatus;
    public final String remark;
    public final int status;
    public final long roomId;
    public final String roomName;

    /**
     * Arguments come in the order roomId, roomName, remark, livePositionId, liveStatus, status,
     * liveDurationMinutes, currentRecordId, unlike the field order; the three strings are not
     * null-checked.
     */
    public RoomBrief(long j, String str, String str2, String str3, int i, int i2, long j2, long j3) {
        this.roomId = j;
        this.roomName = str;
        this.remark = str2;
        this.livePositionId = str3;
        this.liveStatus = i;
        this.status = i2;
        this.liveDurationMinutes = j2;
        this.currentRecordId = j3;
    }

    public final boolean isLive() {
        // Only a liveStatus of exactly 1 counts as live; 0, 2 or any other value gives false, and
        // status plays no part.
        return this.liveStatus == 1;
    }

    /**
     * Compares in constructor order and returns at the first mismatch; areEqual lets null strings
     * match each other.
     */
    public final boolean equals(Object obj) {
        String str;
        int i;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoomBrief)) {
            return false;
        }
        RoomBrief roomBrief = (RoomBrief) obj;
        long j = roomBrief.roomId;
        i = this.roomId == j ? 1 : 0;
        if (i == 0) {
            return false;
        }
        str = roomBrief.roomName;
        if (!Intrinsics.areEqual(this.roomName, str)) {
            return false;
        }
        str = roomBrief.remark;
        if (!Intrinsics.areEqual(this.remark, str)) {
            return false;
        }
        str = roomBrief.livePositionId;
        if (!Intrinsics.areEqual(this.livePositionId, str)) {
            return false;
        }
        i = this.liveStatus == roomBrief.liveStatus ? 1 : 0;
        if (i == 0) {
            return false;
        }
        i = this.status == roomBrief.status ? 1 : 0;
        if (i == 0) {
            return false;
        }
        i = this.liveDurationMinutes == roomBrief.liveDurationMinutes ? 1 : 0;
        if (i == 0) {
            return false;
        }
        if (this.currentRecordId == roomBrief.currentRecordId) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Long.hashCode(roomId) times 31 seeds the chain, so roomId 5 gives 155; the strings and
        // ints are folded through ErrorReporter helpers, liveDurationMinutes' hash is added, and
        // that sum times 31 plus currentRecordId's hash is returned.
        return Long.hashCode(this.currentRecordId) + (Long.hashCode(this.liveDurationMinutes) + ErrorReporter.hashInt(this.status, ErrorReporter.hashInt(this.liveStatus, ErrorReporter.hashString(this.livePositionId, ErrorReporter.hashString(this.remark, ErrorReporter.hashString(this.roomName, Long.hashCode(this.roomId) * 31, 31), 31), 31), 31), 31)) * 31;
    }

    public final String toString() {
        return "RoomBrief(roomId=" + this.roomId + ", roomName=" + this.roomName + ", remark=" + this.remark + ", livePositionId=" + this.livePositionId + ", liveStatus=" + this.liveStatus + ", status=" + this.status + ", liveDurationMinutes=" + this.liveDurationMinutes + ", currentRecordId=" + this.currentRecordId + ")";
    }
}
