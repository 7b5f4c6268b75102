/*
 * Finds a named file or scans a directory, handing each file to an acceptor.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public interface FileScanner {

    public interface FileAcceptor {
        boolean accept(File file) throws IOException;
    }

    File locate(String name);

    void scan(String dir, FileAcceptor acceptor);

}
