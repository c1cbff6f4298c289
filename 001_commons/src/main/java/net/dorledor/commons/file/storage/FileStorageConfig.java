package net.dorledor.commons.file.storage;

import java.util.Map;

/**
 * Settings of one storage: its type names the factory that builds it, config holds that
 * factory's own keys, such as "contentRoot".
 */
public class FileStorageConfig {

    private String id;
    private String name;
    private String type;
    private Map<String, Object> config;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
