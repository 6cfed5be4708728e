package app.autoend;

/** RoomUrlParser 的解析结果：Ready、NeedResolve 或 Rejected。 */
public abstract class RoomInput {
}
