/*
 * Returns the servlet request that Spring MVC bound to the current thread, or null on a thread
 * with no request, such as a scheduled job.
 */
package com.talberel.web.constants;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前线程的请求上下文
 */
public final class SysContext {

    private SysContext() {
    }

    public static HttpServletRequest getRequest() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }
}
