/*
 * Stores and reads files under one local root folder. store resolves a relative path inside the
 * root, creates the parent folders, replaces any existing file with the stream's bytes and returns
 * the path under the "/content/" virtual prefix. read accepts either such a virtual path or a
 * plain relative one. Every path passes through retrieve, which refuses any location that
 * normalizes to outside the root.
 */
package net.dorledor.commons.file.storage.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.dorledor.commons.file.IOUtils;
import net.dorledor.commons.file.storage.FileStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileStorage implements FileStorage {

    private static final Logger logger = LoggerFactory.getLogger(LocalFileStorage.class);

    public static final String DEFAULT_CONTENT_ROOT = "/data/content/";
    public static final String DEFAULT_VIRTUAL_ROOT = "/content/";

    private File contentRootDir;
    private String virtualRoot = DEFAULT_VIRTUAL_ROOT;

    public LocalFileStorage() {
        this.contentRootDir = new File(DEFAULT_CONTENT_ROOT);
    }

    public LocalFileStorage(String contentRoot) {
        this.contentRootDir = new File(contentRoot);
    }

    @Override
    public String store(String path, InputStream inputStream) throws IOException {
        try {
            // The path is checked before any folder is created, so a rejected path leaves the disk
            // untouched.
            File dest = retrieve(path);
            // 创建所在父级目录
            IOUtils.checkDirAndCreateIfNotExists(dest.getParentFile());
            // 保存
            transferTo(inputStream, dest);
            return toVirtualPath(path);
        } catch (IOException e) {
            logger.error("Transfer file error when save file", e);
            throw e;
        }
    }

    @Override
    public InputStream read(String path) throws IOException {
        // toRelativePath strips the virtual prefix first, so "/content/a/b.png" becomes "a/b.png".
        // The returned stream is open, and the caller must close it.
        File file = retrieve(toRelativePath(path));
        return new FileInputStream(file);
    }

    /**
     * The input stream is read to its end but not closed here; the caller keeps ownership of it.
     * An existing destination is deleted first, and if that delete fails nothing is written.
     */
    private void transferTo(InputStream inputStream, File dest) throws IOException {
        //当文件存在时，如果删除不成功抛出异常
        if (dest.exists() && !dest.delete()) {
            throw new IOException("Destination file ["
                    + dest.getAbsolutePath() + "] already exists and could not be deleted");
        }
        logger.info("Transfer to file: {}", dest.getAbsolutePath());
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(dest);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                fout.write(buff, 0, len);
            }
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private File retrieve(String relativePath) throws IOException {
        File file = new File(contentRootDir, relativePath);
        java.nio.file.Path root = new File(contentRootDir, "").toPath().toAbsolutePath().normalize();
        java.nio.file.Path target = file.toPath().toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements. With root "/data/content", "a/../../x"
        // normalizes to "/data/x" and is rejected, and a sibling such as "/data/contentX" does not
        // count as inside.
        if (!target.startsWith(root)) {
            throw new IOException("Path [" + relativePath + "] is outside of the content root");
        }
        return file;
    }

    private String toVirtualPath(String relativePath) {
        // One leading slash is dropped, so both "/a/b.png" and "a/b.png" become
        // "/content/a/b.png".
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        return virtualRoot + relativePath;
    }

    private String toRelativePath(String virtualPath) {
        return virtualPath.startsWith(this.virtualRoot)
                ? virtualPath.replaceFirst(this.virtualRoot, "")
                : virtualPath;
    }
}
