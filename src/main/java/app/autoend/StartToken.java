/*
 * A single static AtomicBoolean, starting false, so getAndSet can read and clear it in one atomic
 * step.
 */
package app.autoend;

import java.util.concurrent.atomic.AtomicBoolean;

/** 开播令牌：只有用户点「启动 AI 主播」才置位，开播流程取走后复位。 */
public final class StartToken {
    public static final AtomicBoolean armed = new AtomicBoolean(false);

    private StartToken() {
    }
}
