/*
 * preHandle claims a key in a set shared by all requests, and afterCompletion releases it. The key
 * is kept in a request attribute, so only the request that claimed it releases it. The set is
 * concurrent because requests run on many threads at once.
 */
package net.dorledor.commons.web.resubmit;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 防止重复提交拦截器：同一会话对同一方法与URI的请求处理完成前，再次提交的请求被拒绝
 */
public class ResubmitAdapter implements HandlerInterceptor {

    /**
     * The class name prefix keeps this attribute apart from other request attributes.
     */
    private static final String REQUEST_KEY = ResubmitAdapter.class.getName() + ".KEY";

    /**
     * 正在处理中的请求
     */
    private final Set<String> processing = ConcurrentHashMap.newKeySet();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Handlers that are not controller methods are never guarded.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        ResubmitStopper stopper = ((HandlerMethod) handler).getMethodAnnotation(ResubmitStopper.class);
        // An empty method list guards every HTTP method. With method = POST, a GET to the same
        // handler passes unguarded.
        if (stopper == null || !stopper.enable() || (stopper.method().length > 0
                && !Arrays.asList(stopper.method()).contains(RequestMethod.valueOf(request.getMethod())))) {
            return true;
        }
        // getSession creates a session when none exists. The query string is not part of the key,
        // so /api/slow/1?wait=true and /api/slow/1 give the same key, for example
        // SESSIONID:POST:/api/slow/1.
        String key = request.getSession().getId() + ":" + request.getMethod() + ":" + request.getRequestURI();
        // add returns false when the key is already held, meaning an earlier identical request has
        // not finished yet.
        if (!processing.add(key)) {
            throw new ResubmitException();
        }
        // A refused request throws before this line, so it has no attribute and cannot release the
        // key held by the first request.
        request.setAttribute(REQUEST_KEY, key);
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // afterCompletion also runs when the handler threw, so a failed request frees its key as
        // well.
        Object key = request.getAttribute(REQUEST_KEY);
        if (key != null) {
            processing.remove(key);
        }
    }
}
