/*
 * Maps the apidocs path to a redirect that sends the browser to /swagger-ui.html.
 */
package net.dorledor.commons.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("apidocs")
public class SwaggerDocumentationController {
    @RequestMapping("")
    public String docs() {
        return "redirect:/swagger-ui.html";
    }
}
