/*
 * Value object for a model entry: equals compares modelId, name and createdAt, hashCode feeds the
 * same three fields through ErrorReporter.combineHash, and toString prints them.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class ModelItem {
    public final long createdAt;
    public final long modelId;
    public final String name;

    /**
     * Arguments come in the order name, modelId, createdAt, which differs from the field order, so
     * callers must not swap the two longs.
     */
    public ModelItem(String name, long modelId, long j) {
        this.modelId = modelId;
        this.name = name;
        this.createdAt = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModelItem)) {
            return false;
        }
        ModelItem modelItem = (ModelItem) obj;
        if (this.modelId != modelItem.modelId) {
            return false;
        }
        return Intrinsics.areEqual(this.name, modelItem.name) && this.createdAt == modelItem.createdAt;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.createdAt) + ErrorReporter.combineHash(this.name, Long.hashCode(this.modelId) * 31, 31);
    }

    @Override
    public final String toString() {
        return "Item(modelId=" + this.modelId + ", name=" + this.name + ", createdAt=" + this.createdAt + ")";
    }
}
