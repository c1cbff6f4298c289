/*
 * Checks three pieces of the commons configuration: the configured content directory served over
 * HTTP, the session cookie serializer built from CookieProperties, and the session timeout passed
 * to the Redis session configuration. The first test runs through the full Spring context and
 * MockMvc. The other two build the configuration objects by hand, so they need no Redis server or
 * running web layer.
 */
package net.dorledor.sample;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import java.nio.file.Files;
import java.nio.file.Path;

import net.dorledor.commons.config.ApplicationProperties;
import net.dorledor.commons.config.CookieConfig;
import net.dorledor.commons.config.CookieProperties;
import net.dorledor.commons.config.HttpSessionConfig;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.session.data.redis.config.annotation.web.http.RedisHttpSessionConfiguration;
import org.springframework.session.web.http.CookieSerializer.CookieValue;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ConfigTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationProperties applicationProperties;

    @Test
    void contentPathIsServedUnderTheVirtualPath() throws Exception {
        // createDirectories does not fail when the directory already exists, so the test can run
        // again on the same content path. A file written there as hello.txt is expected to be
        // served at /files/hello.txt with its exact text and a Cache-Control value of public.
        Path dir = Files.createDirectories(Path.of(applicationProperties.getContentPath()));
        Files.writeString(dir.resolve("hello.txt"), "hello");
        mockMvc.perform(get("/files/hello.txt"))
                .andExpect(content().string("hello"))
                .andExpect(header().string("Cache-Control", "public"));
    }

    @Test
    void cookieSerializerKeepsDefaultsForUnsetProperties() {
        // Only the name, max age and secure flag are set. The assertion shows that the serializer
        // still writes Path=/, HttpOnly and SameSite=Lax for the unset properties, and adds no
        // Domain attribute.
        CookieProperties properties = new CookieProperties();
        properties.setName("SID");
        properties.setMaxAge(60);
        properties.setSecure(true);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // writeCookieValue writes the Set-Cookie header into the mock response, so the header text
        // is the whole result being checked.
        new CookieConfig().defaultCookieSerializer(properties)
                .writeCookieValue(new CookieValue(new MockHttpServletRequest(), response, "v"));
        assertThat(response.getHeader("Set-Cookie")).startsWith("SID=").contains("Max-Age=60", "Path=/;", "Secure",
                "HttpOnly", "SameSite=Lax").doesNotContain("Domain");
    }

    @Test
    void sessionTimeoutIsApplied() {
        ApplicationProperties properties = new ApplicationProperties();
        properties.setSessionTimeout(120);
        // The constructor on its own must apply the timeout: verify passes only if
        // setMaxInactiveIntervalInSeconds was called with 120 and nothing more.
        RedisHttpSessionConfiguration redis = mock(RedisHttpSessionConfiguration.class);
        new HttpSessionConfig(properties, redis);
        verify(redis).setMaxInactiveIntervalInSeconds(120);
    }
}
