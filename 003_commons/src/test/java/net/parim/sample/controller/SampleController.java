/*
 * Test endpoints that each trigger one behaviour of the commons web layer: reading the client
 * address, throwing various exceptions, failing validation, and a guarded slow handler that the
 * test controls with two latches.
 */
package net.parim.sample.controller;

import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import net.dorledor.commons.utils.ThreadLocalUtils;
import net.dorledor.commons.web.filter.ClientRealIpFilter;
import net.dorledor.commons.web.resubmit.ResubmitStopper;

import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class SampleController extends BaseController {

    /**
     * The test sets both latches before calling slow with wait=true. entered signals that the
     * handler has been reached, and release lets it return.
     */
    public static CountDownLatch entered;
    public static CountDownLatch release;

    public static class Body {
        /**
         * The message is a code for the message source, not display text.
         */
        @NotBlank(message = "test.title.blank")
        public String title;
    }

    @GetMapping("/ip")
    public String ip() {
        // ClientRealIpFilter stores this value on the request thread before the handler runs.
        return ThreadLocalUtils.get(ClientRealIpFilter.THREADLOCAL_USER_REAL_IP);
    }

    @GetMapping("/illegal")
    public void illegal(@RequestParam String message) {
        throw new IllegalArgumentException(message);
    }

    @GetMapping("/sql")
    public void sql() {
        throw new BadSqlGrammarException("select", "select * from nothing", new SQLException());
    }

    @GetMapping("/bind")
    public void bind() throws BindException {
        // The error is a global one on a new Body, and its default message is the text the error
        // body shows.
        BindException ex = new BindException(new Body(), "body");
        ex.reject("NotBlank", "title is required");
        throw ex;
    }

    @PostMapping("/valid")
    public void valid(@Valid @RequestBody Body body) {
    }

    /**
     * Waits for the test to release it when asked to, or fails when asked to.
     */
    @ResubmitStopper(method = RequestMethod.POST)
    @RequestMapping("/slow/{n}")
    public String slow(@RequestParam(defaultValue = "false") boolean wait,
                       @RequestParam(defaultValue = "false") boolean fail) throws InterruptedException {
        // fail is checked first, so a failing call never touches the latches.
        if (fail) {
            throw new IllegalArgumentException("failed");
        }
        if (wait) {
            entered.countDown();
            // The 10-second timeout keeps a test that never releases from hanging. The handler
            // returns done whether it was released or timed out.
            release.await(10, TimeUnit.SECONDS);
        }
        return "done";
    }
}
