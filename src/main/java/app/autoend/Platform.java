package app.autoend;

/** 直播平台（与 OutputSink 的序号一致）。 */
public enum Platform {
    UNKNOWN,
    DOUYIN,
    SHIPINHAO
}
