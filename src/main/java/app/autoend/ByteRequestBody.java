/*
 * Streams an in-memory byte array as an OkHttp request body, writing it in fixed-size chunks and
 * passing the cumulative percentage to a listener after each chunk. UploadAudioContinuation builds
 * one per upload with its progress callback.
 */
package app.autoend;

import kotlin.jvm.functions.Function1;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.IOException;

public final class ByteRequestBody extends RequestBody {
    public final byte[] bytes;
    public final String fileName;
    public final Function1 progressListener;

    public ByteRequestBody(String fileName, byte[] bArr, Function1 itemActionHandler) {
        this.fileName = fileName;
        this.bytes = bArr;
        this.progressListener = itemActionHandler;
    }

    @Override
    public MediaType contentType() {
        return MediaType.get(this.fileName);
    }

    @Override
    public long contentLength() {
        return this.bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Writes in 64 KiB chunks and reports the percentage written after each chunk.
        int iMin = 0;
        // An empty array writes nothing and never calls the listener, so the division below never
        // sees a zero length. The long multiply stops iMin * 100 from overflowing int for arrays
        // over about 21 MB; for example, 100000 bytes report 65 and then 100.
        while (iMin < this.bytes.length) {
            int iMin2 = Math.min(65536, this.bytes.length - iMin);
            sink.write(this.bytes, iMin, iMin2);
            iMin += iMin2;
            this.progressListener.invoke(Integer.valueOf((int) ((iMin * 100L) / this.bytes.length)));
        }
    }
}
