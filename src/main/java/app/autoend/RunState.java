/*
 * The three run states; ordinals follow declaration order, 0 to 2.
 */
package app.autoend;

/** 直播过程的运行状态。 */
public enum RunState {
    IDLE,
    RUNNING,
    STOPPING
}
