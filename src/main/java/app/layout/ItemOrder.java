/*
 * Sort key that orders items by order value and breaks ties by index. With equal order 1, index 2
 * sorts before index 5.
 */
package app.layout;

public final class ItemOrder implements Comparable {
    public int index;

    public int order;

    @Override
    public int compareTo(Object other) {
        ItemOrder that = (ItemOrder) other;
        return this.order != that.order ? this.order - that.order : this.index - that.index;
    }

    @Override
    public String toString() {
        return "Order{order=" + order + ", index=" + index + '}';
    }
}
