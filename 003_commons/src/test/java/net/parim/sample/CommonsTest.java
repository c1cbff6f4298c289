/*
 * Boots the sample app with the resubmit guard switched on and checks four things: the JSON error
 * bodies, the client address and handler name kept in thread-locals, refusal of a concurrent
 * duplicate submit, and the /apidocs redirect.
 */
package net.parim.sample;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import net.dorledor.commons.utils.ThreadLocalUtils;
import net.parim.sample.controller.SampleController;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The resubmit guard is registered only when this property is set; ResubmitOffTest checks the case
 * without it.
 */
@SpringBootTest(properties = "app.resubmit.stoper.enable=true")
@AutoConfigureMockMvc
class CommonsTest {

    @Autowired
    MockMvc mockMvc;

    /**
     * Every handled error gives status 500 with the same four fields. The url is absolute because
     * MockMvc requests default to host localhost.
     */
    private void expectError(ResultActions actions, String url, String message) throws Exception {
        actions.andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.status").value(500))
                .andExpect(jsonPath("$.error").value("Internal Server Error"))
                .andExpect(jsonPath("$.url").value("http://localhost" + url))
                .andExpect(jsonPath("$.message").value(message));
    }

    @Test
    void exceptionsAnswerJson() throws Exception {
        // The message is HTML-escaped: <b>bad</b> comes back as &lt;b&gt;bad&lt;/b&gt;.
        expectError(mockMvc.perform(get("/api/illegal").param("message", "<b>bad</b>")),
                "/api/illegal", "&lt;b&gt;bad&lt;/b&gt;");
        // SQL grammar errors get a fixed message that leaves out the statement.
        expectError(mockMvc.perform(get("/api/sql")), "/api/sql",
                "Bad SQL grammar, the statement could not be run");
        // For a BindException, the message is the default text given to reject. A failed @Valid
        // body instead carries the message code test.title.blank, which is expected to resolve to
        // Title is required.
        expectError(mockMvc.perform(get("/api/bind")), "/api/bind", "title is required");
        expectError(mockMvc.perform(post("/api/valid").contentType(MediaType.APPLICATION_JSON).content("{}")),
                "/api/valid", "Title is required");
    }

    @Test
    void clientAddressIsStoredAndControllerMethodNamed() throws Exception {
        // MockMvc runs the request on the test thread, so thread-locals set during the request can
        // be read afterwards. Clearing the name first keeps a value from an earlier test on this
        // thread from passing the check.
        ThreadLocalUtils.put("typeMappingName", null);
        // With no X-Forwarded-For header, the stored address is the remote address set here.
        mockMvc.perform(get("/api/ip").with(r -> {
            r.setRemoteAddr("10.1.1.1");
            return r;
        })).andExpect(content().string("10.1.1.1"));
        // The name joins the class and method names with an underscore. The inherited handler is
        // named after SampleController, not BaseController.
        assertThat((String) ThreadLocalUtils.get("typeMappingName")).isEqualTo("SampleController_ip");
        mockMvc.perform(get("/api/inherited")).andExpect(content().string("inherited"));
        assertThat((String) ThreadLocalUtils.get("typeMappingName")).isEqualTo("SampleController_inherited");
        // With the header, the first listed address wins over the remote address.
        mockMvc.perform(get("/api/ip").header("X-Forwarded-For", "10.2.2.2, 10.3.3.3"))
                .andExpect(content().string("10.2.2.2"));
    }

    @Test
    void secondSubmitIsRefusedWhileTheFirstIsInFlight() throws Exception {
        // All requests below share one session, so they produce the same guard key unless the
        // method or URI differs.
        MockHttpSession session = new MockHttpSession();
        SampleController.entered = new CountDownLatch(1);
        SampleController.release = new CountDownLatch(1);
        // The first request runs on a pool thread and blocks inside the handler. Waiting on
        // entered ensures its key is held before the duplicate checks run.
        CompletableFuture<Integer> first = CompletableFuture.supplyAsync(() -> statusOf(
                post("/api/slow/1?wait=true").session(session)));
        SampleController.entered.await();

        // The same session, method and URI gets 409. A new session, another URI, or a GET (which
        // the annotation does not guard) each get 200.
        assertThat(statusOf(post("/api/slow/1").session(session))).isEqualTo(409);
        assertThat(statusOf(post("/api/slow/1").session(new MockHttpSession()))).isEqualTo(200);
        assertThat(statusOf(post("/api/slow/2").session(session))).isEqualTo(200);
        assertThat(statusOf(get("/api/slow/1").session(session))).isEqualTo(200);

        // Releasing the first request lets it finish and free its key.
        SampleController.release.countDown();
        assertThat(first.get()).isEqualTo(200);
        // A request that throws still frees the key, so the next identical POST gets 200.
        assertThat(statusOf(post("/api/slow/1?fail=true").session(session))).isEqualTo(500);
        assertThat(statusOf(post("/api/slow/1").session(session))).isEqualTo(200);
    }

    /**
     * Wraps the checked exception so the call can be used inside the supplyAsync lambda.
     */
    private int statusOf(RequestBuilder request) {
        try {
            return mockMvc.perform(request).andReturn().getResponse().getStatus();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void apidocsRedirectsToSwaggerUi() throws Exception {
        mockMvc.perform(get("/apidocs")).andExpect(redirectedUrl("/swagger-ui.html"));
    }
}
