/*
 * Immutable record of a name, a model id and a creation time, each set once by the constructor.
 */
package core;

/** 待查询结果的声音训练记录（存于 training_pending）。 */
public final class RoleType {
    public final String name;
    public final long modelId;
    public final long createdAt;

    public RoleType(String name, long modelId, long createdAt) {
        this.name = name;
        this.modelId = modelId;
        this.createdAt = createdAt;
    }
}
