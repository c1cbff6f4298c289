/*
 * Servlet filter that resolves the client IP through IpAddressUtil before the rest of the chain
 * runs. It stores the IP in ThreadLocalUtils so later code on the same request thread can read it.
 */
package net.dorledor.commons.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import net.dorledor.commons.utils.ThreadLocalUtils;
import net.dorledor.commons.utils.network.IpAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 获取用户真实IP地址，在请求被处理前获取并存入ThreadLocal
 */
@Component
public class ClientRealIpFilter implements Filter {

  /**
   * Key under which the IP is stored; readers must use this same constant.
   */
  public static final String THREADLOCAL_USER_REAL_IP = "threadlocal_user_real_ip";

  private final static Logger logger = LoggerFactory.getLogger(ClientRealIpFilter.class);

  /**
   * The filter keeps no state of its own, so init and destroy do nothing.
   */
  @Override
  public void init(FilterConfig filterConfig) throws ServletException {

  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {

    // The cast assumes an HTTP request; any other ServletRequest type throws ClassCastException
    // here.
    String clientRealIp = IpAddressUtil.getClientRealIp((HttpServletRequest) request);

    logger.debug(">>>>>>>>>>>> client real ip is : " + clientRealIp);

    // Stored before chain.doFilter so every downstream filter and handler sees it.
    ThreadLocalUtils.put(THREADLOCAL_USER_REAL_IP, clientRealIp);

    chain.doFilter(request, response);

  }

  @Override
  public void destroy() {

  }

}
