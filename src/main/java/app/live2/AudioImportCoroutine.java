/*
 * Loads the audio file the user picked, through the content resolver, rejects empty or unreadable
 * files, takes an MD5 fingerprint, reads the duration in seconds and returns all of it as a
 * PickedAudio. As a suspend lambda it is built with the activity and URI: invoke gets a fresh
 * instance from create and runs invokeSuspend once. That body never suspends, so it finishes in a
 * single pass. Any exception, checked or unchecked, reaches the coroutine's caller unchanged
 * through rethrowUnchecked.
 */
package app.live2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.alvavan.app.MainActivity;

import app.account.LiveUpdateUtils;
import app.autoend.DebugFormatter;
import app.autoend.PickedAudio;
import app.autoend.UploadSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.ResultKt;

public final class AudioImportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Context used both for the content resolver and for the metadata retriever.
     */
    public final MainActivity $activity;
    public final Uri $uri;

    public AudioImportCoroutine(MainActivity mainActivity, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.$activity = mainActivity;
        this.$uri = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation runs on a new instance bound to the given continuation, so runs never
        // share state.
        return ((AudioImportCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Copies the captured activity and URI into the new instance.
        return new AudioImportCoroutine(this.$activity, this.$uri, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows at once when the resume value carries a failure, before any file work
            // starts.
            ResultKt.throwOnFailure(obj);
            List formats = UploadSupport.allowedExtensions;
            Context context = this.$activity;
            Intrinsics.checkNotNullParameter(context, "ctx");
            Uri uri = this.$uri;
            Intrinsics.checkNotNullParameter(uri, "uri");
            InputStream stream = context.getContentResolver().openInputStream(uri);
            // A null stream means the provider could not open the URI; the message asks the user
            // to pick the file again because access may have lapsed.
            if (stream == null) {
                throw new IllegalStateException("读不到所选文件（授权失效？请重新选一次）");
            }
            byte[] bytes;
            // The whole file is read into memory. On error the stream is closed with the original
            // throwable attached, and on success it is closed with no cause.
            try {
                bytes = ByteStreamsKt.readBytes(stream);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(stream, th);
                }
            }
            CloseableKt.closeFinally(stream, null);
            // Zero bytes is rejected as an empty audio file before hashing or metadata reading.
            if (bytes.length == 0) {
                throw new IllegalStateException("音频文件是空的");
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");
            // Joins the 16 digest bytes with no separator, prefix or postfix and no limit (-1),
            // formatting each byte through DebugFormatter.HEX_BYTE.
            String md5 = ArraysKt.joinToString(hash, (CharSequence) "", (CharSequence) "", (CharSequence) "", -1, (CharSequence) "...", DebugFormatter.HEX_BYTE);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long durationSeconds = 0L;
            try {
                retriever.setDataSource(context, uri);
                // key 9 is the duration in milliseconds
                String durationText = retriever.extractMetadata(9);
                Long parsed;
                long durationMs;
                // A missing or non-numeric duration falls back to 0 ms, which leaves the seconds
                // at 0.
                if (durationText != null && (parsed = StringsKt.toLongOrNull(durationText)) != null) {
                    durationMs = parsed;
                } else {
                    durationMs = 0L;
                }
                if (durationMs > 0L) {
                    // Rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2, and 61800 ms
                    // gives 62.
                    durationSeconds = Math.round(durationMs / 1000.0);
                }
            } catch (Exception e) {
                // the duration stays 0 when the metadata can't be read
            } finally {
                // Release runs in its own try, so a failure there cannot replace the result or an
                // exception that is already propagating.
                try {
                    retriever.release();
                } catch (Throwable th) {
                    LiveUpdateUtils.wrapFailure(th);
                }
            }
            // The size is passed as the byte count of the data read, not as a value the provider
            // reports.
            return new PickedAudio(bytes, md5, bytes.length, durationSeconds);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
