/*
 * A LinkedHashSet of strings capped at 400 entries: adding to a full set first evicts the element
 * that iterates first, which in a LinkedHashSet is the oldest insertion. Lookups and removals of
 * anything that is not a String return false.
 */
package app.overlay.live;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashSet;

/**
 * 容量上限 400 的字符串集合：已满时先移除一个已有元素再添加。
 */
public final class BoundedStringSet extends LinkedHashSet {

    public final boolean addBounded(String element) {
        if (super.size() >= 400) {
            // The size check means the set is non-empty here, so first cannot fail on an empty
            // collection. The eviction goes through the overridden remove below.
            remove(CollectionsKt.first(this));
        }
        return super.add(element);
    }

    @Override
    public final boolean add(Object obj) {
        return this.addBounded((String) obj);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.contains((String) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.remove((String) obj);
    }
}
