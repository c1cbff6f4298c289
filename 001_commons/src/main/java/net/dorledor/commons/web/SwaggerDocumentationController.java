package net.dorledor.commons.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("apidocs")
public class SwaggerDocumentationController {

    /**
     * Returns the view name that redirects to the Swagger UI page.
     */
    @RequestMapping("")
    public String docs() {
        // The "redirect:" prefix makes Spring MVC send a client redirect instead of rendering a
        // view by that name.
        return "redirect:/swagger-ui.html";
    }

}
