/*
 * Serves files from a directory on disk over HTTP. Every request under the configured virtual path
 * maps to the configured content directory and gets public cache-control headers.
 */
package net.dorledor.commons.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.CacheControl;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class ApplicationMvcConfig implements WebMvcConfigurer {
    @Autowired
    private ApplicationProperties applicationProperties;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The trailing slash makes request paths resolve inside the directory. For example,
        // virtual path /files and content path /data map /files/a.png to /data/a.png.
        registry.addResourceHandler(applicationProperties.getVirtualPath() + "/**")
                .addResourceLocations("file:" + applicationProperties.getContentPath() + "/")
                .setCacheControl(CacheControl.empty().cachePublic());
    }
}
