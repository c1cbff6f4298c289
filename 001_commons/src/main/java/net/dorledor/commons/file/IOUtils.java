/*
 * Ensures a directory exists, creating any missing parents, and throws IOException when that
 * cannot be done.
 */
package net.dorledor.commons.file;

import java.io.File;
import java.io.IOException;

public class IOUtils {

    /**
     * 目录不存在时创建（含父级目录）
     */
    public static void checkDirAndCreateIfNotExists(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Directory [" + dir.getAbsolutePath() + "] could not be created");
        }
    }
}
