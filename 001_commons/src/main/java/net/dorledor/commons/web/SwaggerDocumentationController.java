package net.dorledor.commons.web;

public class SwaggerDocumentationController {

    /**
     * Returns the view name that redirects to the Swagger UI page.
     */
    public String docs() {
        // The "redirect:" prefix makes Spring MVC send a client redirect instead of rendering a
        // view by that name.
        return "redirect:/swagger-ui.html";
    }

}
