package net.dorledor.commons.file.storage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores and reads files by path; the returned path is the one to read back or to serve.
 */
public interface FileStorage {

    String store(String path, InputStream inputStream) throws IOException;

    InputStream read(String path) throws IOException;
}
