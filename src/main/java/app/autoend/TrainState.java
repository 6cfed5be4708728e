/*
 * Thirteen training stages; isTerminal marks five failure or cancel stages, so DONE and UNKNOWN
 * count as not terminal.
 */
package app.autoend;

/**
 * 声音训练单的阶段。序号 0..11 是页面按 ordinal 分支显示的顺序；QUEUE_TIMEOUT 只用于说明被系统取消的原因。
 */
public enum TrainState {
    PRE_TRAIN,
    PRE_TRAINING,
    WAIT_MATERIAL,
    TRAINING,
    PENDING_REVIEW,
    APPROVED,
    DONE,
    PREPROCESS_FAILED,
    TRAIN_FAILED,
    CANCELLED,
    REJECTED,
    UNKNOWN,
    QUEUE_TIMEOUT;

    /** 失败或取消而结束、不会再变化的阶段 */
    public boolean isTerminal() {
        // QUEUE_TIMEOUT, ordinal 12, counts as terminal too, though it lies outside the 0..11 page
        // range.
        return this == PREPROCESS_FAILED || this == TRAIN_FAILED || this == CANCELLED || this == REJECTED || this == QUEUE_TIMEOUT;
    }
}
