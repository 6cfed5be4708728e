/*
 * Parse result for input that already yields a usable URL. Equality, hash and string form depend
 * only on url, and a null url is rejected.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;

public final class Ready extends RoomInput {
    public final String url;

    public Ready(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Ready)) return false;
        Ready other = (Ready) o;
        return Intrinsics.areEqual(this.url, other.url);
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return "Ready(url=" + this.url + ")";
    }
}
