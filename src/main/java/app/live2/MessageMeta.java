/*
 * Holds a label and a value with the start and end offsets they span. The body argument must be
 * non-null, but the constructor does not store it.
 */
package app.live2;

import kotlin.jvm.internal.Intrinsics;
public final class MessageMeta {
    public final int end;
    public final String label;
    public final int start;
    public final String value;

    public MessageMeta(int start, int end, String label, String value, String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        this.label = label;
        this.value = value;
        this.start = start;
        this.end = end;
    }
}
