/*
 * Finds the client address for each request and stores it in a thread-local map under a public
 * key, then passes the request along the chain. Code that runs later on the same thread can read
 * the address back with that key.
 */
package net.dorledor.commons.web.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import net.dorledor.commons.utils.ThreadLocalUtils;
import net.dorledor.commons.utils.network.IpAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 获取客户端的真实地址信息,通过ThreadLocalUtils.put(THREADLOCAL_USER_REAL_IP)
 * 即可在同一个线程中传递
 */
@Component
public class ClientRealIpFilter implements Filter {

	/**
	 * Key shared by this filter and any code that reads the stored address.
	 */
	public static final String THREADLOCAL_USER_REAL_IP = "threadlocal_user_real_ip";

	private static final Logger logger = LoggerFactory.getLogger(ClientRealIpFilter.class);

	/**
	 * Neither lifecycle method does anything; the filter needs no setup or teardown.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		// The cast means a request that is not HTTP fails here with ClassCastException.
		HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
		String clientRealIp = IpAddressUtil.getClientRealIp(httpServletRequest);
		logger.debug(">>>>>>>>>>>> client real ip is : " + clientRealIp);
		ThreadLocalUtils.put(THREADLOCAL_USER_REAL_IP, clientRealIp);
		filterChain.doFilter(servletRequest, servletResponse);
	}

	@Override
	public void destroy() {

	}
}
