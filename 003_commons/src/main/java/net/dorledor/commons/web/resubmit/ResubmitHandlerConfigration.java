/*
 * Adds a ResubmitAdapter interceptor for paths under /api/ when the app.resubmit.stoper.enable
 * property is set to anything but false; if the property is absent, the configuration is skipped.
 */
package net.dorledor.commons.web.resubmit;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 防止快速重复点击
 */
@Configuration
@ConditionalOnProperty(name = "app.resubmit.stoper.enable", matchIfMissing = false)
public class ResubmitHandlerConfigration extends WebMvcConfigurerAdapter {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        System.out.println("注册重复提交拦截器");
        // The adapter is built with new, so Spring does not inject anything into it.
        registry.addInterceptor(new ResubmitAdapter())
                .addPathPatterns("/api/**");
    }

}
