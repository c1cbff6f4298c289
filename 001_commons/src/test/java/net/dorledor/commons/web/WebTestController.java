/*
 * Test-only endpoints that each raise one kind of exception, echo the stored client address, or
 * validate a JSON body, so WebTest can check the shared web handling.
 */
package net.dorledor.commons.web;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.sql.SQLException;

import net.dorledor.commons.utils.ThreadLocalUtils;
import net.dorledor.commons.web.filter.ClientRealIpFilter;

import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WebTestController {

    public record Body(@NotBlank(message = "title must not be blank") String title) {
    }

    @GetMapping("/test/ip")
    public String ip() {
        // Reads the value ClientRealIpFilter put in the thread-local map, so the filter must run
        // on the same thread before this handler.
        return ThreadLocalUtils.get(ClientRealIpFilter.THREADLOCAL_USER_REAL_IP);
    }

    @GetMapping("/test/illegal")
    public void illegal(@RequestParam String message) {
        throw new IllegalArgumentException(message);
    }

    @GetMapping("/test/sql")
    public void sql() {
        throw new BadSqlGrammarException("select", "select * from nothing", new SQLException());
    }

    @GetMapping("/test/bind")
    public void bind() throws BindException {
        // A BindException for a Body whose title is null, with one global error whose default
        // message the response must carry.
        BindException ex = new BindException(new Body(null), "body");
        ex.reject("NotBlank", "title is required");
        throw ex;
    }

    /**
     * The body is empty; rejecting invalid input before entry is the only behavior tested.
     */
    @PostMapping("/test/valid")
    public void valid(@Valid @RequestBody Body body) {
    }
}
