/*
 * A plain value holder: the constructor only stores its four arguments.
 */
package app.autoend;

import org.json.JSONObject;

/** 一批待上报的诊断日志：body 为请求体，endSeq 为这批最后一条的序号。 */
public final class ReportPayload {
    /**
     * Final only as a reference; the JSONObject's contents can still change after construction.
     */
    public final JSONObject body;
    public final long endSeq;
    public final int newCount;
    public final int compressedCount;

    public ReportPayload(JSONObject body, long endSeq, int newCount, int compressedCount) {
        this.body = body;
        this.endSeq = endSeq;
        this.newCount = newCount;
        this.compressedCount = compressedCount;
    }
}
