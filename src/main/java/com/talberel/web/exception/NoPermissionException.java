/*
 * Maps Shiro authorization failures to a failed ResultMessage with code 10006 and the localized
 * not-permission text; highest precedence makes Spring consult this advice before other advice
 * classes, such as a catch-all Exception handler.
 */
package com.talberel.web.exception;

import com.talberel.base.service.I18NService;
import com.talberel.wbs.http.ResultMessage;

import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Order(Ordered.HIGHEST_PRECEDENCE)
@RestControllerAdvice
public class NoPermissionException {

	@Autowired
	private I18NService i18NService;
	
    /**
     * shiro未授权异常
     * @param ex
     * @return
     */
    @ExceptionHandler(UnauthorizedException.class)
    public ResultMessage handleShiroException(Exception ex) {
        // The stack trace goes to standard error, not to a logger.
        ex.printStackTrace();
        return ResultMessage.createFailedResult(String.valueOf(10006),i18NService.getMessage("validate.not.permission")); 
    }
    
    /**
     * shiro没有权限的异常
     * @param ex
     * @return
     */
    @ExceptionHandler(AuthorizationException.class)
    public ResultMessage handleShiroAuthorizationException(Exception ex) {
        // UnauthorizedException is a subtype of AuthorizationException, so this catches the
        // remaining Shiro authorization failures with the same response.
        ex.printStackTrace();
        return ResultMessage.createFailedResult(String.valueOf(10006),i18NService.getMessage("validate.not.permission")); 
    }
    
}
