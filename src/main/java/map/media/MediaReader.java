package map.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streams a media reader reads from.
 */
public final class MediaReader {
    private MediaReader() {
    }

    /**
     * An input stream that can be moved to an absolute offset.
     */
    public abstract static class SeekableStream extends InputStream {
        public abstract void seek(long position) throws IOException;
    }
}
