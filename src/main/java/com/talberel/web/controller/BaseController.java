/*
 * Base class for controllers that gives them I18NService and a helper that stores the operation
 * name and its target as request attributes.
 */
package com.talberel.web.controller;

import com.talberel.base.service.I18NService;
import com.talberel.web.constants.SysContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制器基类
 */
public class BaseController {

    @Autowired
    protected I18NService i18NService;

    /**
     * 设置操作日志的操作名称与操作对象，由SysLogAspect读取
     */
    protected void setRequest(String operateName, String operateObjName) {
        // Needs a request thread: anywhere else SysContext.getRequest returns null and this line
        // throws.
        SysContext.getRequest().setAttribute("operateName", operateName);
        SysContext.getRequest().setAttribute("operateObjName", operateObjName);
    }
}
