/*
 * Checks file storage through the Spring context in two ways. The injected default FileStorage
 * writes under LocalFileStorage.DEFAULT_CONTENT_ROOT and its returned path is fetched over
 * MockMvc, so store, read and HTTP serving must agree on one path. The manager is driven by a
 * replacement config loader: "tmp" gives a local storage rooted in a JUnit temporary folder, and
 * any other id gives a type that no factory builds, so the manager must throw. Both paths share
 * nothing but the Spring context.
 */
package net.dorledor.commons.file.storage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.dorledor.commons.file.storage.local.LocalFileStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.FileSystemUtils;

@SpringBootTest
@AutoConfigureMockMvc
class FileStorageTest {

    /**
     * Static so it exists before the context is built and stays one folder for every test; the
     * loader lambda reads it each time a config is requested.
     */
    @TempDir
    static Path root;

    /**
     * Replaces the default config loader: "tmp" is a local storage in a temporary folder, other ids
     * have a type that no factory builds.
     */
    @TestConfiguration
    static class LoaderConfig {
        @Bean
        FileStorageConfigLoader fileStorageConfigLoader() {
            return id -> {
                FileStorageConfig config = new FileStorageConfig();
                // Only "tmp" maps to the local type name; for example "ftp" becomes type "Ftp",
                // which the test then looks for in the manager's error message.
                config.setType(id.equals("tmp") ? LocalFileStorage.class.getSimpleName() : "Ftp");
                // Every config carries the temporary root, even those of a type no factory will
                // build.
                config.setConfig(Map.of("contentRoot", root.toString()));
                return config;
            };
        }
    }

    @Autowired
    FileStorage fileStorage;
    @Autowired
    FileStorageManager fileStorageManager;
    @Autowired
    MockMvc mockMvc;

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    void defaultStorageStoresAndServesUnderContent() throws Exception {
        // A random folder name keeps runs apart, since the default content root is a fixed folder
        // rather than a temporary one.
        String folder = "test-" + UUID.randomUUID();
        try {
            String path = fileStorage.store(folder + "/a.txt", text("hello"));
            // The returned path is the served URL: the /content prefix followed by the relative
            // path given to store.
            assertThat(path).isEqualTo("/content/" + folder + "/a.txt");
            try (InputStream in = fileStorage.read(path)) {
                assertThat(in.readAllBytes()).asString().isEqualTo("hello");
            }
            // The same string goes to read and to an HTTP GET, so the storage's return value must
            // work as both.
            mockMvc.perform(get(path)).andExpect(content().string("hello"));
        } finally {
            // Runs even when an assertion fails, because files under the default root outlive the
            // test.
            FileSystemUtils.deleteRecursively(new File(LocalFileStorage.DEFAULT_CONTENT_ROOT, folder));
        }
    }

    @Test
    void managerGivesTheStorageOfAnId() throws IOException {
        FileStorage storage = fileStorageManager.getFileStorage("tmp");
        // A leading slash still lands inside the root, as the next assertion checks.
        storage.store("/b/c.txt", text("x"));
        assertThat(Files.readString(root.resolve("b/c.txt"))).isEqualTo("x");
        // Reading back with the relative form, without a leading slash, reaches the same file.
        try (InputStream in = storage.read("b/c.txt")) {
            assertThat(in.readAllBytes()).asString().isEqualTo("x");
        }
        // A path climbing out of the root must be rejected, and the next line checks that nothing
        // was written beside the root.
        assertThatThrownBy(() -> storage.store("../escape.txt", text("x"))).isInstanceOf(IOException.class);
        assertThat(root.resolveSibling("escape.txt")).doesNotExist();
        // Lower-case "ftp" is still not "tmp", so its config type is "Ftp" and every factory
        // returns null.
        assertThatThrownBy(() -> fileStorageManager.getFileStorage("ftp"))
                .isInstanceOf(IllegalStateException.class).hasMessageContaining("Ftp");
    }
}
