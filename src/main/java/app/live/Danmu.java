/*
 * Immutable value for one item with an id, user, text, user id and an optional msgId. The
 * timestamp is not a constructor argument; it is the wall-clock time at creation.
 */
package app.live;

import kotlin.jvm.internal.Intrinsics;

public final class Danmu {
    public final long id;
    public final String user;
    public final String text;
    public final long timestampMillis;
    public final long userId;
    public final String msgId;

    public Danmu(long id, String user, String text, long userId, String msgId) {
        // user and text are rejected if null, while msgId may be null.
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.user = user;
        this.text = text;
        // equals and hashCode include this timestamp, so two Danmu built from identical arguments
        // in different milliseconds are not equal.
        this.timestampMillis = System.currentTimeMillis();
        this.userId = userId;
        this.msgId = msgId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Danmu)) return false;
        Danmu other = (Danmu) o;
        if (this.id != other.id) return false;
        if (!Intrinsics.areEqual(this.user, other.user)) return false;
        if (!Intrinsics.areEqual(this.text, other.text)) return false;
        if (this.timestampMillis != other.timestampMillis) return false;
        if (this.userId != other.userId) return false;
        return Intrinsics.areEqual(this.msgId, other.msgId);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.id) * 31;
        int result2 = result + this.user.hashCode();
        int result3 = ((result2 * 31) + this.text.hashCode()) * 31;
        int result4 = result3 + Long.hashCode(this.timestampMillis);
        int result5 = ((result4 * 31) + Long.hashCode(this.userId)) * 31;
        String str = this.msgId;
        // A null msgId contributes 0, which matches equals treating two null msgIds as equal.
        return result5 + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        return "Danmu(id=" + this.id + ", user=" + this.user + ", text=" + this.text + ", ts=" + this.timestampMillis + ", userId=" + this.userId + ", msgId=" + this.msgId + ")";
    }
}
