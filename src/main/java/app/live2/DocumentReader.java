package app.live2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account.LiveUpdateUtils;
import com.alvavan.app.MainActivity;

import java.io.InputStream;

/**
 * This reads a picked document and returns its display name and bytes. It never fails outright,
 * because errors fall back to defaults.
 */
public final class DocumentReader extends g0.g_2 implements n0.p_2 {
    public final MainActivity activity;
    public final Uri uri;

    public DocumentReader(MainActivity mainActivity, Uri uri, e0.d_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.uri = uri;
    }

    @Override
    public final Object e(Object coroutineScope, Object continuation) {
        return ((DocumentReader) l((w0.t_2) coroutineScope, (e0.d_2) continuation)).n(b0.h_2.a);
    }

    @Override
    public final e0.d_2 l(Object obj, e0.d_2 continuation) {
        return new DocumentReader(this.activity, this.uri, continuation);
    }

    @Override
    public final Object n(Object obj) {
        f0.a_2 coroutineSingletons = f0.a_2.COROUTINE_SUSPENDED;
        LiveUpdateUtils.throwIfFailed(obj);
        Context context = this.activity;
        Uri uri = this.uri;
        boolean z = LiveUiHelper.busy;
        // This name is kept when the query throws, returns no cursor, lacks the name column, has
        // no rows, or gives a blank name.
        String originalFileName = "document.docx";

        // Display name of the picked document; failures keep the default name
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int idx = cursor.getColumnIndex("_display_name");
                    if (idx >= 0 && cursor.moveToFirst()) {
                        String v = cursor.getString(idx);
                        if (v != null && !v0.s_2.M(v)) {
                            originalFileName = v;
                        }
                    }
                } catch (Throwable th) {
                    e.a_2.c(cursor, th);
                    throw th;
                }
                e.a_2.c(cursor, null);
            }
        } catch (Throwable th) {
            // A failed name lookup is swallowed, so reading the content still goes ahead.
            LiveUpdateUtils.wrapFailure(th);
        }

        // Document content; failures give an empty array
        Object bytesResult;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                bytesResult = null;
            } else {
                try {
                    bytesResult = e0.g_2.A(is);
                } catch (Throwable th2) {
                    e.a_2.c(is, th2);
                    throw th2;
                }
                e.a_2.c(is, null);
            }
        } catch (Throwable th2) {
            bytesResult = LiveUpdateUtils.wrapFailure(th2);
        }
        // A null stream or a failed read both become an empty array, so callers always get
        // non-null bytes.
        byte[] bytes = (byte[]) (!(bytesResult instanceof b0.c_2) ? bytesResult : null);
        if (bytes == null) {
            bytes = new byte[0];
        }
        return new b0.b_2(originalFileName, bytes);
    }
}
