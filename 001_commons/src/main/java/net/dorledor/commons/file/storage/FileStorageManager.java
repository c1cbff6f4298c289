package net.dorledor.commons.file.storage;

import java.util.List;
import java.util.Objects;

/**
 * Gives the storage for an id: its config comes from the loader and the first factory that builds
 * one for the config's type wins.
 */
public class FileStorageManager {

    private final FileStorageConfigLoader configLoader;
    private final List<FileStorageFactory> fileStorageFactoryList;

    public FileStorageManager(FileStorageConfigLoader configLoader, List<FileStorageFactory> fileStorageFactoryList) {
        this.configLoader = configLoader;
        this.fileStorageFactoryList = fileStorageFactoryList;
    }

    public FileStorage getFileStorage(String id) {
        FileStorageConfig config = configLoader.getConfig(id);
        return fileStorageFactoryList.stream()
                .map(factory -> (FileStorage) factory.buildFileStorage(config))
                .filter(Objects::nonNull)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No file storage factory for type: " + config.getType()));
    }
}
