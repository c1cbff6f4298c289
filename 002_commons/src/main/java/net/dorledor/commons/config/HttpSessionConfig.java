/*
 * When constructed, applies the configured session timeout, in seconds, to the Redis-backed HTTP
 * session configuration.
 */
package net.dorledor.commons.config;

import org.springframework.session.data.redis.config.annotation.web.http.RedisHttpSessionConfiguration;

/**
 * http会话配置
 *
 */
public class HttpSessionConfig {

    public HttpSessionConfig(ApplicationProperties applicationProperties, RedisHttpSessionConfiguration redisHttpSessionConfiguration) {
        Integer maxInactiveIntervalInSeconds = applicationProperties.getSessionTimeout();
        redisHttpSessionConfiguration.setMaxInactiveIntervalInSeconds(maxInactiveIntervalInSeconds);
    }
}
