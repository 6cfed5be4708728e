/*
 * Value holder for one message: id, type, action type, referenced id, title, body, creation-time
 * text and a read flag. equals and hashCode both cover all eight fields, so two items with the
 * same id but a different read state are unequal.
 */
package app.live2;

import app.util.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;

public final class MessageItem {
    public final long id;
    public final String type;
    public final String actionType;
    public final long refId;
    public final String title;
    public final String body;
    public final String createdAt;
    /**
     * read is the only mutable field, and it takes part in equals and hashCode, so flipping it
     * changes the item's hash even while it sits in a hash-based collection.
     */
    public boolean read;

    public MessageItem(long id, String type, String actionType, long refId, String title, String body, String createdAt, boolean read) {
        this.id = id;
        this.type = type;
        this.actionType = actionType;
        this.refId = refId;
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
        this.read = read;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MessageItem)) return false;
        MessageItem other = (MessageItem) obj;
        if (this.id != other.id) return false;
        if (!Intrinsics.areEqual(this.type, other.type) 
            || !Intrinsics.areEqual(this.actionType, other.actionType) 
            || this.refId != other.refId 
            || !Intrinsics.areEqual(this.title, other.title) 
            || !Intrinsics.areEqual(this.body, other.body) 
            || !Intrinsics.areEqual(this.createdAt, other.createdAt) 
            || this.read != other.read) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each long field is added and then multiplied by 31 here. The strings go through
        // ErrorReporter.hashString with the running hash and 31. read is added last, with no
        // multiply after it.
        int hash = Long.hashCode(this.id) * 31;
        int hash1 = ErrorReporter.hashString(this.type, hash, 31);
        int hash2 = ErrorReporter.hashString(this.actionType, hash1, 31);
        int hash3 = (Long.hashCode(this.refId) + hash2) * 31;
        int hash4 = ErrorReporter.hashString(this.title, hash3, 31);
        int hash5 = ErrorReporter.hashString(this.body, hash4, 31);
        int hash6 = ErrorReporter.hashString(this.createdAt, hash5, 31);
        return Boolean.hashCode(this.read) + hash6;
    }

    @Override
    public final String toString() {
        return "MsgItem(id=" + this.id + ", type=" + this.type + ", actionType=" + this.actionType + ", refId=" + this.refId + ", title=" + this.title + ", body=" + this.body + ", createdAt=" + this.createdAt + ", read=" + this.read + ")";
    }
}
