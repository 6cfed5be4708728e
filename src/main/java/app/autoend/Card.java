/*
 * An immutable value for one review card. expireAt is stored as given, not computed here, and
 * OrderComparator sorts cards by createdAt.
 */
package app.autoend;

/** 直播复盘卡片（消息页本地卡片，七天后过期）。 */
public final class Card {
    public final long sessionId;
    public final String title;
    public final String body;
    public final long createdAt;
    public final long expireAt;

    public Card(long sessionId, String title, String body, long createdAt, long expireAt) {
        this.sessionId = sessionId;
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
        this.expireAt = expireAt;
    }
}
