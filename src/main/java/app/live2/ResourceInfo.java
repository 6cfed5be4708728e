/*
 * Immutable record of one resource entry: a numeric key, a required non-null name, a status text
 * and enabled and selected flags.
 */
package app.live2;

import kotlin.jvm.internal.Intrinsics;
public final class ResourceInfo {
    public final boolean enabled;
    public final long key;
    public final String name;
    public final boolean selected;
    public final String status;

    public ResourceInfo(long j, String str) {
        // The short form marks the entry enabled and not selected, with a fixed default status
        // string.
        this(j, str, "\u53ef\u7528", true, false);
    }

    public ResourceInfo(long j, String str, String str2, boolean z, boolean z2) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.key = j;
        this.name = str;
        this.status = str2;
        this.enabled = z;
        this.selected = z2;
    }
}
