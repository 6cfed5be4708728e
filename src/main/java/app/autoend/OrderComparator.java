/*
 * Sorts cards newest first by createdAt; compare does not read kind. For example, createdAt 200
 * sorts before 100.
 */
package app.autoend;

import java.util.Comparator;

/** 卡片排序；kind 0：新的在前（createdAt 降序）。 */
public final class OrderComparator implements Comparator<Card> {
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Card a, Card b) {
        return Long.compare(b.createdAt, a.createdAt);
    }
}
