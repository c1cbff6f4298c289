/*
 * Plain getters and setters over six cookie attributes. Boxed types let maxAge, httpOnly and
 * secure stay null, so an unset value can be told apart from 0 or false. The class has no binding
 * annotation of its own and applies nothing itself.
 */
package net.dorledor.commons.config;

/**
 * Cookie属性，为null的项不设置
 *
 */
public class CookieProperties {
    private String path;
    private String domain;
    private Integer maxAge;
    private String name;
    private Boolean httpOnly;
    private Boolean secure;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(Boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    public Boolean getSecure() {
        return secure;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }
}
