/*
 * Writes a ResultMessage as a UTF-8 JSON body straight onto the servlet response, so a filter can
 * answer without reaching a controller.
 */
package com.talberel.wbs.utils;

import com.alibaba.fastjson.JSON;
import com.talberel.wbs.http.ResultMessage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;

/**
 * 在过滤器中直接输出返回结果
 */
public final class HttpResponseUtils {

    private HttpResponseUtils() {
    }

    public static void writeResult(ServletResponse response, ResultMessage<?> result) {
        // The encoding and content type are set before getWriter, because the writer takes its
        // charset at the moment it is obtained.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        try {
            PrintWriter writer = response.getWriter();
            writer.write(JSON.toJSONString(result));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Write failures are only logged, so the caller sees no error.
            Log.stacktraceLog.error("writeResult failed", e);
        }
    }
}
