package net.dorledor.commons.file.storage;

/**
 * Gives the storage settings for an id.
 */
public interface FileStorageConfigLoader {

    FileStorageConfig getConfig(String id);
}
