/*
 * Spring Boot fills these fields from app.* properties through the setters, so each stays null
 * when its property is absent; no defaults or checks are applied here.
 */
package net.dorledor.commons.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 应用配置，绑定前缀为app的配置项
 *
 */
@Component
@ConfigurationProperties(prefix = "app")
public class ApplicationProperties {
    /**
     * 静态内容的访问路径，例如 /files
     */
    private String virtualPath;

    /**
     * 静态内容所在的目录，例如 /data
     */
    private String contentPath;

    /**
     * 会话超时时间（秒）
     */
    private Integer sessionTimeout;

    public String getVirtualPath() {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath) {
        this.virtualPath = virtualPath;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    /**
     * Boxed, so an unset timeout reads as null rather than 0 and callers must handle null.
     */
    public Integer getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(Integer sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }
}
