package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Files downloaded by url, kept in one cache directory under a name made from the url.
 */
public final class CachedFileScanner implements FileScanner {
    private final File dir;

    public CachedFileScanner(String path) {
        this.dir = new File(path);
    }

    private File fileFor(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    // The cached file for url, or null when it was never written or is empty.
    @Override
    public File locate(String url) {
        File file = fileFor(url);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    // Hands the url's cache file to the acceptor; a refused or failed write leaves no file.
    @Override
    public void scan(String url, FileAcceptor acceptor) {
        dir.mkdirs();
        File file = fileFor(url);
        try {
            if (!acceptor.accept(file)) {
                file.delete();
            }
        } catch (IOException e) {
            file.delete();
        }
    }
}
