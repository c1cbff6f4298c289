package net.dorledor.commons.file.storage;

/**
 * Builds the storages of one type; returns null for a config of another type.
 */
public interface FileStorageFactory<T extends FileStorage> {

    String getType();

    T buildFileStorage(FileStorageConfig config);

    default boolean match(String type) {
        return getType().equals(type);
    }
}
