/*
 * Drives the test controller through MockMvc to check shared web behavior. Every exception tested
 * must come back as a 500 JSON body holding status, error, the absolute request URL and a message.
 * The client address filter must store the right address for each request, and /apidocs must
 * redirect to the Swagger UI page.
 */
package net.dorledor.commons.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class WebTest {

    @Autowired
    MockMvc mockMvc;

    /**
     * Shared assertions for the error body; url is absolute, prefixed with the localhost origin
     * that MockMvc uses by default.
     */
    private ResultActions expectError(ResultActions actions, String url, String message) throws Exception {
        return actions.andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.status").value(500))
                .andExpect(jsonPath("$.error").value("Internal Server Error"))
                .andExpect(jsonPath("$.url").value("http://localhost" + url))
                .andExpect(jsonPath("$.message").value(message));
    }

    @Test
    void exceptionsAnswerJson() throws Exception {
        // The message comes back HTML-escaped: <b> is returned as &lt;b&gt;.
        expectError(mockMvc.perform(get("/test/illegal").param("message", "<b>bad</b>")),
                "/test/illegal", "&lt;b&gt;bad&lt;/b&gt;");
        // SQL errors answer with a fixed message, not the statement text the controller passed.
        expectError(mockMvc.perform(get("/test/sql")), "/test/sql",
                "Bad SQL grammar, the statement could not be run");
        // A BindException reports the default message of its error.
        expectError(mockMvc.perform(get("/test/bind")), "/test/bind", "title is required");
        // An empty JSON body fails @Valid and reports the constraint's message.
        expectError(mockMvc.perform(post("/test/valid").contentType(MediaType.APPLICATION_JSON).content("{}")),
                "/test/valid", "title must not be blank");
    }

    @Test
    void clientAddressIsStoredForTheRequest() throws Exception {
        // No forwarding header, so the remote address set here is returned.
        mockMvc.perform(get("/test/ip").with(r -> {
            r.setRemoteAddr("10.1.1.1");
            return r;
        })).andExpect(content().string("10.1.1.1"));
        // The first listed address wins over the second.
        mockMvc.perform(get("/test/ip").header("X-Forwarded-For", "10.2.2.2, 10.3.3.3"))
                .andExpect(content().string("10.2.2.2"));
        // "unknown" is skipped, falling back to MockMvc's default remote address 127.0.0.1.
        mockMvc.perform(get("/test/ip").header("X-Forwarded-For", "unknown"))
                .andExpect(content().string("127.0.0.1"));
    }

    @Test
    void apidocsRedirectsToSwaggerUi() throws Exception {
        mockMvc.perform(get("/apidocs")).andExpect(redirectedUrl("/swagger-ui.html"));
    }
}
