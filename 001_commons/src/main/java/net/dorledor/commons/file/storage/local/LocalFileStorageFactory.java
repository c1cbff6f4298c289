/*
 * Builds a LocalFileStorage from a FileStorageConfig and registers under the type name
 * "LocalFileStorage", which the default config loader also writes into its configs.
 */
package net.dorledor.commons.file.storage.local;

import net.dorledor.commons.file.storage.FileStorageConfig;
import net.dorledor.commons.file.storage.FileStorageFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileStorageFactory implements FileStorageFactory<LocalFileStorage> {

    private static final Logger logger = LoggerFactory.getLogger(LocalFileStorageFactory.class);

    @Override
    public String getType() {
        return LocalFileStorage.class.getSimpleName();
    }

    @Override
    public LocalFileStorage buildFileStorage(FileStorageConfig config) {
        // A config of another type produces null rather than an exception.
        if (!match(config.getType())) {
            return null;
        }
        String contentRoot = MapUtils.getString(config.getConfig(), "contentRoot");
        // A missing config map, a missing key or a blank value all fall back to the no-argument
        // constructor, rooted at "/data/content/".
        if (StringUtils.isBlank(contentRoot)) {
            logger.warn("the content root of local file storage is not set, using default.");
            return new LocalFileStorage();
        }
        logger.info("Build local file storage with content root: {}", contentRoot);
        return new LocalFileStorage(contentRoot);
    }
}
