/*
 * Wires the file storage beans for a Spring application. A manager is built from a configuration
 * loader and every registered factory. Fallback beans are created only when the application
 * defines no bean of that type itself. The fallback loader describes each storage id as a local
 * storage rooted in a folder for that id under the default content root. The fallback single
 * storage writes directly under that root. An inner MVC configuration serves files from that root
 * at the "/content/" URL prefix, the same prefix local storages put on the paths they return.
 */
package net.dorledor.commons.file.storage.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.dorledor.commons.file.storage.FileStorage;
import net.dorledor.commons.file.storage.FileStorageConfig;
import net.dorledor.commons.file.storage.FileStorageConfigLoader;
import net.dorledor.commons.file.storage.FileStorageFactory;
import net.dorledor.commons.file.storage.FileStorageManager;
import net.dorledor.commons.file.storage.local.LocalFileStorage;
import net.dorledor.commons.file.storage.local.LocalFileStorageFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class FileStorageAutoConfiguration {

    private static final String DEFAULT_CONTENT_ROOT = "/data/content/";
    private static final String DEFAULT_CONTENT_TEMP = DEFAULT_CONTENT_ROOT + "tmp";

    private static final char SEPARATOR_CHAR = '/';

    @Bean
    public FileStorageManager fileStorageManager(FileStorageConfigLoader configLoader,
                                                 List<FileStorageFactory> fileStorageFactoryList) {
        // Factories whose getType() is null are dropped before the manager receives the list.
        List<FileStorageFactory> factories = fileStorageFactoryList.stream()
                .filter(it -> Objects.nonNull(it.getType()))
                .collect(Collectors.toList());
        return new FileStorageManager(configLoader, factories);
    }

    @Bean
    @ConditionalOnMissingBean(FileStorageConfigLoader.class)
    public FileStorageConfigLoader defaultFileStorageConfigLoader() {
        // Every requested id yields a config whose id is always "default" and whose type string
        // equals LocalFileStorageFactory.getType(), so that factory is the one that builds it.
        // Only contentRoot varies, combining the default root with the id between separators.
        return new FileStorageConfigLoader() {
            @Override
            public FileStorageConfig getConfig(String id) {
                FileStorageConfig config = new FileStorageConfig();
                config.setId("default");
                config.setName("Default File Storage");
                config.setType(LocalFileStorage.class.getSimpleName());
                Map<String, Object> c = new HashMap<>();
                c.put("contentRoot", DEFAULT_CONTENT_ROOT + SEPARATOR_CHAR + id + SEPARATOR_CHAR);
                config.setConfig(c);
                return config;
            }
        };
    }

    @Bean
    @ConditionalOnMissingBean(LocalFileStorageFactory.class)
    public LocalFileStorageFactory localFileStorageFactory() {
        return new LocalFileStorageFactory();
    }

    @Bean
    @Primary
    @ConditionalOnMissingBean(FileStorage.class)
    public FileStorage defaultFileStorage() {
        return new LocalFileStorage(DEFAULT_CONTENT_ROOT);
    }

    @Configuration
    public class WebMvcConfig implements WebMvcConfigurer {
        @Override
        public void addResourceHandlers(ResourceHandlerRegistry registry) {
            registry.addResourceHandler("/content/**")
                    .addResourceLocations("file:/data/content/");
        }
    }
}
