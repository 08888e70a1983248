/*
 * Adapts a MediaReader.SeekableStream to Android's MediaDataSource so the media framework can read
 * at any offset. position mirrors the stream's cursor, so a read seeks only when it does not
 * continue from the previous one, and any I/O failure sets position to -1 and returns -1.
 */
package map.media;

import android.media.MediaDataSource;

import java.io.IOException;

public final class SeekableMediaDataSource extends MediaDataSource {
    public final MediaReader.SeekableStream stream;
    /**
     * Offset the stream is believed to be at, or -1 after a failed read. A value of -1 makes the
     * next nonzero read seek unconditionally.
     */
    public long position;

    public final int readAt(long readPosition, byte[] buffer, int offset, int size) throws IOException {
        if (size == 0) {
            return 0;
        }
        if (readPosition < 0) {
            return -1;
        }
        try {
            if (this.position != readPosition) {
                long current = this.position;
                // Seeking past the end of the stream is not supported
                if (current < 0 || readPosition < current + ((long) this.stream.available())) {
                    this.stream.seek(readPosition);
                    this.position = readPosition;
                } else {
                    return -1;
                }
            }
            // Clamps the request to the bytes still available, e.g. asking for 4096 with 100
            // available reads at most 100.
            if (size > this.stream.available()) {
                size = this.stream.available();
            }
            int read = this.stream.read(buffer, offset, size);
            if (read >= 0) {
                this.position += (long) read;
                return read;
            }
        } catch (IOException ignored) {
        }
        this.position = -1;
        return -1;
    }

    @Override
    public final void close() throws IOException {
    }

    /**
     * Returns -1, which MediaDataSource treats as an unknown size.
     */
    public final long getSize() throws IOException {
        return -1;
    }

    public SeekableMediaDataSource(MediaReader.SeekableStream seekableStream) {
        this.stream = seekableStream;
    }
}
