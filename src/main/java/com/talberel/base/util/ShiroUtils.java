/*
 * Resolves the current user from the Shiro subject, whose principal is a JWT string. The account
 * claim is read from it and looked up through the UserService bean fetched via SpringTool, because
 * this static helper is not itself a bean.
 */
package com.talberel.base.util;

import com.talberel.base.entity.User;
import com.talberel.base.service.UserService;
import com.talberel.wbs.jwt.JwtUtil;

import org.apache.shiro.SecurityUtils;

/**
 * 当前Shiro主体对应的用户
 */
public final class ShiroUtils {

    private ShiroUtils() {
    }

    public static User getCurrentUser() {
        String token = (String) SecurityUtils.getSubject().getPrincipal();
        UserService userService = (UserService) SpringTool.getBean(UserService.class);
        return userService.selectByUserName(JwtUtil.getClaim(token, "account"));
    }
}
