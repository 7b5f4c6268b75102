/*
 * Acceptor for a cache scan; it drains one stream into the file that the scan gives it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Writes a downloaded stream into the file the disk cache hands it.
 */
public class CacheStreamWriter implements FileScanner.FileAcceptor {
    private final InputStream mStream;

    public CacheStreamWriter(InputStream stream) {
        mStream = stream;
    }

    @Override
    public boolean accept(File file) throws IOException {
        // Closing the source also closes the wrapped stream, so a writer fills only one file; an
        // IOException makes scan delete the partial file.
        try (Source source = Okio.source(mStream); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
        }
        return true;
    }
}
