package net.parim.sample.controller;

import org.springframework.web.bind.annotation.GetMapping;

/**
 * A handler that SampleController inherits rather than declares.
 */
public abstract class BaseController {

    @GetMapping("/inherited")
    public String inherited() {
        return "inherited";
    }
}
