/*
 * Picks the client address: the first X-Forwarded-For entry when the header is non-blank and not
 * "unknown" in any case, otherwise the request's remote address.
 */
package net.dorledor.commons.utils.network;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class IpAddressUtil {

    /**
     * 经过代理时取X-Forwarded-For中的第一个地址，否则取请求的远端地址
     */
    public static String getClientRealIp(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwardedFor) && !"unknown".equalsIgnoreCase(forwardedFor)) {
            return forwardedFor.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
