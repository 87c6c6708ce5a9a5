/*
 * Servlet filter that wraps most requests in SpaceHttpServletRequestWrapper before passing them
 * down the chain. Three paths fixed in init are passed through unwrapped. The exempt list is built
 * once per filter instance.
 */
package com.talberel.web.conf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * @description: SpaceFilter
 **/

public class SpaceFilter implements Filter {

    /**
     * Kept from init and cleared in destroy; it is not read elsewhere here.
     */
    private FilterConfig filterConfig;

    //这是可以忽略掉spaceFile的url
    private List<String> urls = new ArrayList<>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        // Calling init again would add these paths a second time; contains still works with
        // duplicates.
        urls.add("/mps/material/upload");
        urls.add("/mps/material/part");
        urls.add("/mps/base/user/keepLive");
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String path = request.getRequestURI();
        // Exact string match on getRequestURI, which includes any context path but no query
        // string. "/mps/material/upload/" with a trailing slash would therefore be wrapped.
        if(urls.contains(path)){
            // Exempt requests reach the chain with the original request object.
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            //其余请求用SpaceHttpServletRequestWrapper包装
            filterChain.doFilter(new SpaceHttpServletRequestWrapper((HttpServletRequest) servletRequest), servletResponse);
        }
        
    }

    @Override
    public void destroy() {
        // Releases the reference so the container can discard the config.
        this.filterConfig = null;
    }

}
