/*
 * Servlet filter that lets a request continue down the chain only when
 * AuthorizationUtil.authSuccess accepts it, and otherwise logs an error and returns. init and
 * destroy do nothing, so the filter keeps no state beyond its logger.
 */
package com.talberel.web.aop.filter;

import com.talberel.wbs.utils.AuthorizationUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationFilter implements Filter {


    private static Logger logger = LoggerFactory.getLogger(AuthenticationFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        boolean authSuccess = AuthorizationUtil.authSuccess(request);
        if (authSuccess) {
            logger.info("Authentication terminal success");
            chain.doFilter(servletRequest, servletResponse);
        }else{
            // On failure neither the chain nor the response is touched here.
            logger.error("Authentication terminal failed");
        }
    }

    @Override
    public void destroy() {

    }
}
