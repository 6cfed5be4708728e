package app.live2;
import kotlin.jvm.internal.Intrinsics;

/**
 * One danmu entry as a value. equals, hashCode and toString all cover the same eight fields, so a
 * row that differs in any field counts as a different row.
 */
public final class DanmuRow {
    public final long danmuId;
    public final String content;
    public final String userName;
    public final String createdAt;
    // 是否被标记为可疑
    public final boolean suspect;
    /**
     * inQa is the only mutable field, yet equals and hashCode read it. Change it only while the
     * row is not a key in a hash set or map, or lookups will miss it.
     */
    public boolean inQa;
    public final String answer;
    public final String answerState;

    /**
     * The isQa argument is stored in inQa.
     */
    public DanmuRow(long danmuId, String content, String userName, String createdAt, boolean suspect, boolean isQa, String answer, String answerState) {
        Intrinsics.checkNotNullParameter(answer, "answer");
        Intrinsics.checkNotNullParameter(answerState, "answerState");
        this.danmuId = danmuId;
        this.content = content;
        this.userName = userName;
        this.createdAt = createdAt;
        this.suspect = suspect;
        this.inQa = isQa;
        this.answer = answer;
        this.answerState = answerState;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DanmuRow)) return false;
        DanmuRow that = (DanmuRow) other;
        if (this.danmuId != that.danmuId) return false;
        if (!Intrinsics.areEqual(this.content, that.content)) return false;
        if (!Intrinsics.areEqual(this.userName, that.userName)) return false;
        if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) return false;
        if (this.suspect != that.suspect) return false;
        if (this.inQa != that.inQa) return false;
        if (!Intrinsics.areEqual(this.answer, that.answer)) return false;
        if (!Intrinsics.areEqual(this.answerState, that.answerState)) return false;
        return true;
    }

    public int hashCode() {
        int result = Long.hashCode(this.danmuId);
        // Fields are folded in the same order equals compares them, multiplying by 31 at each
        // step.
        result = 31 * result + (this.content == null ? 0 : this.content.hashCode());
        result = 31 * result + (this.userName == null ? 0 : this.userName.hashCode());
        result = 31 * result + (this.createdAt == null ? 0 : this.createdAt.hashCode());
        result = 31 * result + Boolean.hashCode(this.suspect);
        result = 31 * result + Boolean.hashCode(this.inQa);
        result = 31 * result + this.answer.hashCode();
        result = 31 * result + this.answerState.hashCode();
        return result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Row(danmuId=");
        sb.append(this.danmuId);
        sb.append(", content=");
        sb.append(this.content);
        sb.append(", userName=");
        sb.append(this.userName);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", suspect=");
        sb.append(this.suspect);
        sb.append(", inQa=");
        sb.append(this.inQa);
        sb.append(", answer=");
        sb.append(this.answer);
        sb.append(", answerState=");
        sb.append(this.answerState);
        sb.append(")");
        return sb.toString();
    }
}
