/*
 * Request wrapper that trims leading and trailing whitespace from every parameter value it hands
 * out, whether read singly, as an array or through the map. The underlying request is left
 * unchanged.
 */
package com.talberel.web.conf;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 去掉请求参数值的首尾空格
 */
public class SpaceHttpServletRequestWrapper extends HttpServletRequestWrapper {

    public SpaceHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    @Override
    public String getParameter(String name) {
        String value = super.getParameter(name);
        return value == null ? null : value.trim();
    }

    @Override
    public String[] getParameterValues(String name) {
        return trim(super.getParameterValues(name));
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // A new map is built on every call, so edits to it do not reach the request and two calls
        // return different instances.
        Map<String, String[]> map = new LinkedHashMap<>();
        super.getParameterMap().forEach((key, values) -> map.put(key, trim(values)));
        return map;
    }

    private String[] trim(String[] values) {
        if (values == null) {
            return null;
        }
        String[] trimmed = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Null arrays and null entries stay null; " 42 " becomes "42".
            trimmed[i] = values[i] == null ? null : values[i].trim();
        }
        return trimmed;
    }
}
