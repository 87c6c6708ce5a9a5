/*
 * Authenticates JWT-bearing requests for Shiro and builds each account's roles and permissions
 * from the user, role and permission services. Authentication accepts only JwtToken, requires an
 * account claim and a passing JwtUtil.verify, and keeps the raw token as principal. Authorization
 * and the isPermitted and hasRole overrides read the account claim back out of the principals'
 * string form. The overrides let the account named system pass every check; other accounts go to
 * the inherited lookup, which obtains roles and permissions through doGetAuthorizationInfo.
 */
package com.talberel.web.shiro;

import com.talberel.base.entity.Permis;
import com.talberel.base.entity.Role;
import com.talberel.base.entity.User;
import com.talberel.base.service.PermissionService;
import com.talberel.base.service.RoleService;
import com.talberel.base.service.UserService;
import com.talberel.wbs.jwt.JwtToken;
import com.talberel.wbs.jwt.JwtUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ShiroRealm extends AuthorizingRealm {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private UserService userService;

    @Autowired
    private RoleService roleService;

    @Autowired
    private PermissionService permissionService;

    @Override
    public boolean supports(AuthenticationToken token) {
        // Any other token type makes Shiro skip this realm, which is what lets
        // doGetAuthenticationInfo cast the principal to String.
        return token instanceof JwtToken;
    }

    /**
     * 默认使用此方法进行用户名正确与否验证，错误抛出异常即可。
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken auth) throws AuthenticationException {
        String token = (String) auth.getPrincipal();
        String account = JwtUtil.getClaim(token, "account");

        // The claim check comes first, so a token with no account is rejected as invalid rather
        // than reported as expired or incorrect.
        if (account == null) {
            throw new AuthenticationException("token invalid");
        }

        if (JwtUtil.verify(token)) {
            // The token string serves as both principal and credentials, which is why later code
            // can parse the account from the principals.
            return new SimpleAuthenticationInfo(token, token, "ShiroRealm");
        }
        throw new AuthenticationException("Token expired or incorrect.");

    }

    /**
     * 获取用户的角色和权限信息
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        logger.info("调用doGetAuthorizationInfo方法获取权限");
        SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
        String account = JwtUtil.getClaim(principals.toString(),"account");
        // An unknown account yields an empty SimpleAuthorizationInfo, so every inherited role and
        // permission check for it fails.
        User userInfo = userService.selectByUserName(account);
        if(null != userInfo){
            authorizationInfo.setRoles(getUserRoles(userInfo.getUserId()));
            authorizationInfo.setStringPermissions(getUserPermissions(userInfo.getUserId()));
        }
       return authorizationInfo;
    }

    @Override
    public boolean isPermitted(PrincipalCollection principals, String permission) {
        // 如果是系统用户，则认为拥有所有权限
        String userName = JwtUtil.getClaim(principals.toString(),"account");
        // The exact string system short-circuits to true without querying any service.
        if ("system".equals(userName)) {
            return true;
        }

        // 如果是其他用户，则判断是否拥有该权限
        return super.isPermitted(principals, permission);
    }

    @Override
    public boolean hasRole(PrincipalCollection principals, String roleIdentifier) {
        // 如果是系统用户，则认为拥有所有角色
        String userName = JwtUtil.getClaim(principals.toString(),"account");
        if ("system".equals(userName)) {
            return true;
        }

        // 如果是其他用户，则判断是否拥有该角色
        return super.hasRole(principals, roleIdentifier);
    }

    private Set<String> getUserRoles(long userId) {
        List<Role> roleList = roleService.selectByUserId(userId);
        Set<String> roles = new HashSet<>();
        if(CollectionUtils.isEmpty(roleList)){
            return roles;
        }
        // Roles are the role types as strings, so two roles that both have type 1 collapse into a
        // single entry "1".
        roles = roleList.stream().map(role -> String.valueOf(role.getRoleType())).collect(Collectors.toSet());
        return roles;
    }

    private Set<String> getUserPermissions(int userId) {
        List<Permis> permisList = permissionService.selectByUserId(userId);
       Set<String> stringPermissions = new HashSet<>();
       if(CollectionUtils.isEmpty(permisList)){
           return stringPermissions;
       }

        for(Permis permis : permisList){
            if(!StringUtils.isEmpty(permis.getPermisCode())){
               // A code such as "user:add,user:del" adds two permissions; split keeps surrounding
               // spaces, so "a, b" yields "a" and " b".
               stringPermissions.addAll(Arrays.stream(permis.getPermisCode().split(",")).collect(Collectors.toSet()));
            }
        }
        return stringPermissions;
    }
}
