/*
 * An IOException that carries an integer code beside its message; the constructor rejects a null
 * message and keeps the code for callers to read.
 */
package app.live;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

public final class ApiException extends IOException {

    public final int code;

    public ApiException(int i, String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "message");
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }
}
