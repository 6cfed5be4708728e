/*
 * Runs as a coroutine body that reads a user-picked document and returns a Pair of its display
 * name and its full bytes. The name comes from a content-resolver query and the bytes from an
 * input stream on the same uri. Each read catches its own errors and falls back to a default, so a
 * failed read does not fail the coroutine.
 */
package app.live2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.ResultKt;
import com.alvavan.app.MainActivity;

import java.io.InputStream;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class DocumentReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Uri uri;

    public DocumentReader(MainActivity mainActivity, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((DocumentReader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DocumentReader(this.activity, this.uri, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Context context = this.activity;
        Uri uri = this.uri;
        boolean z = LiveUiHelper.busy;
        // This default is kept when the query fails, returns no cursor, lacks the display-name
        // column, has no rows or holds a blank value.
        String originalFileName = "document.docx";

        // Display name of the picked document; failures keep the default name
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int idx = cursor.getColumnIndex("_display_name");
                    if (idx >= 0 && cursor.moveToFirst()) {
                        String v = cursor.getString(idx);
                        if (v != null && !StringsKt.isBlank(v)) {
                            originalFileName = v;
                        }
                    }
                } catch (Throwable th) {
                    // The cursor is closed before the error is rethrown, so the outer catch
                    // handles an error whose cursor is already released.
                    CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                CloseableKt.closeFinally(cursor, null);
            }
        } catch (Throwable th) {
            // The failure object is discarded, and only the default name remains.
            ResultKt.createFailure(th);
        }

        // Document content; failures give an empty array
        Object bytesResult;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            // A null stream gives no bytes, and like a read failure it becomes an empty array
            // below. Zero length therefore covers an empty file, a null stream and a failed read
            // alike.
            if (is == null) {
                bytesResult = null;
            } else {
                try {
                    bytesResult = ByteStreamsKt.readBytes(is);
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(is, th2);
                    throw th2;
                }
                CloseableKt.closeFinally(is, null);
            }
        } catch (Throwable th2) {
            bytesResult = ResultKt.createFailure(th2);
        }
        // A Result.Failure is turned into null here, so both failure and null reach the
        // empty-array fallback.
        byte[] bytes = (byte[]) (!(bytesResult instanceof Result.Failure) ? bytesResult : null);
        if (bytes == null) {
            bytes = new byte[0];
        }
        return new Pair(originalFileName, bytes);
    }
}
