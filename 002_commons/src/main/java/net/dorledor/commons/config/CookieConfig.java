/*
 * Builds the session cookie serializer from optional cookie properties, copying only the settings
 * that are present.
 */
package net.dorledor.commons.config;

import org.springframework.session.web.http.CookieSerializer;
import org.springframework.session.web.http.DefaultCookieSerializer;

/**
 * Cookie配置
 *
 */
public class CookieConfig {
    /**
     * A null properties object, or any null setting, leaves the serializer's own default in place,
     * so a partial configuration overrides only what it names. For example, setting just the name
     * and secure flag keeps the default path, domain and max age.
     */
    public CookieSerializer defaultCookieSerializer(CookieProperties cookieProperties) {
        DefaultCookieSerializer cookieSerializer = new DefaultCookieSerializer();

        if (cookieProperties != null) {
            if (cookieProperties.getPath() != null) {
                cookieSerializer.setCookiePath(cookieProperties.getPath());
            }
            if (cookieProperties.getDomain() != null) {
                cookieSerializer.setDomainName(cookieProperties.getDomain());
            }
            if (cookieProperties.getMaxAge() != null) {
                cookieSerializer.setCookieMaxAge(cookieProperties.getMaxAge());
            }
            if (cookieProperties.getName() != null) {
                cookieSerializer.setCookieName(cookieProperties.getName());
            }
            if (cookieProperties.getHttpOnly() != null) {
                cookieSerializer.setUseHttpOnlyCookie(cookieProperties.getHttpOnly());
            }
            if (cookieProperties.getSecure() != null) {
                cookieSerializer.setUseSecureCookie(cookieProperties.getSecure());
            }
        }

        return cookieSerializer;
    }
}
