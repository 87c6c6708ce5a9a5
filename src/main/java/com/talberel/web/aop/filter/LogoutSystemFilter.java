/*
 * Shiro logout filter that ends the session named by the SIMS-TOKEN header. preHandle logs the
 * subject in with the token, clears the Redis session for the account and client IP, and logs out.
 * updateUserOfflineStat then marks the user offline if no session remains and saves a logout
 * record. preHandle always writes a JSON result and returns false, so the chain never runs past
 * this filter.
 */
package com.talberel.web.aop.filter;

import com.talberel.base.entity.SysLog;
import com.talberel.base.entity.User;
import com.talberel.base.mapper.SysLogMapper;
import com.talberel.base.mapper.UserMapper;
import com.talberel.base.service.I18NService;
import com.talberel.base.util.JedisUtils;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.wbs.http.ResultMessage;
import com.talberel.wbs.jwt.JwtToken;
import com.talberel.wbs.jwt.JwtUtil;
import com.talberel.wbs.utils.HttpResponseUtils;
import com.talberel.wbs.utils.IPUtils;

import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.LogoutFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class LogoutSystemFilter extends LogoutFilter {
    JedisUtils jedisUtils;
    UserMapper userMapper;
    SysLogMapper sysLogMapper;
    I18NService i18NService;
    private UserSessionUtils userSessionUtils;

    /**
     * Leaves every collaborator null, so preHandle then fails inside its try block and answers
     * with the 500 result.
     */
    public LogoutSystemFilter() {
    }

    public LogoutSystemFilter(JedisUtils jedisUtils, UserMapper userMapper, SysLogMapper sysLogMapper,
                              I18NService i18NService,UserSessionUtils userSessionUtils) {
        this.jedisUtils = jedisUtils;
        this.userMapper = userMapper;
        this.sysLogMapper = sysLogMapper;
        this.i18NService=i18NService;
        this.userSessionUtils=userSessionUtils;
    }

    private static final Logger logger = LoggerFactory.getLogger(LogoutSystemFilter.class);

    @Override
    protected boolean preHandle(ServletRequest request, ServletResponse response) {
        Subject subject = getSubject(request, response);
        try {
            HttpServletRequest httpServletRequest = (HttpServletRequest) request;
            String authorization = httpServletRequest.getHeader("SIMS-TOKEN");
            // The login validates the token through the subject's realms and throws if they reject
            // it, so an invalid or missing token falls through to the 500 answer.
            subject.login(new JwtToken(authorization));
            String account = JwtUtil.getClaim(authorization, "account");
            // An empty account claim skips the logout and also ends with the 500 answer.
            if (!StringUtils.isEmpty(account)) {
                String userIp = IPUtils.getRemoteIpAddr(httpServletRequest);
                //清除用户session
                userSessionUtils.clearUserSession(account,userIp);
                subject.logout();
                // An exception from updateUserOfflineStat still produces the 500 answer, although
                // the session is already cleared and the subject logged out.
                updateUserOfflineStat(account,userIp);
                logger.info("logout  success");
                HttpResponseUtils.writeResult(response, ResultMessage.createSuccessResult());
                return false;
            }
        } catch (Exception ex) {
            logger.error("退出登录错误",ex);
        }
        logger.info("logout  fail");
        HttpResponseUtils.writeResult(response, ResultMessage.createFailedResult(String.valueOf(500), "服务内部错误"));
        return false;

    }

    private void updateUserOfflineStat(String userName,String ip){
        User userInfo = userMapper.selectByUserName(userName);
        // A count of zero or below changes the stat and online flags. With other sessions left,
        // the flags stay unchanged and only the log is written. A user name with no row leaves
        // userInfo null and throws at the first dereference.
        int sessionCount = userSessionUtils.getUserSessionCount(userName);
        //没有其他会话时修改为离线状态
        if(sessionCount<=0){
            userInfo.setStat(1);
            userInfo.setOnlineStatus(0);
            userMapper.updateUser(userInfo);
        }
        SysLog sysLog=new SysLog();
        // The user id passes through intValue before it is widened to long.
        sysLog.setUserId((long) userInfo.getUserId().intValue());
        sysLog.setUserName(userName);
        sysLog.setLoginIp(ip);
        sysLog.setModel(i18NService.getMessage("board.user.manage.menu"));
        sysLog.setEvent(i18NService.getMessage("user.logout"));
        String detailStr=" 【"+i18NService.getMessage("main.params")+":"+i18NService.getMessage("user.name")+":"+userName+"】";
        //构建日志内容(模块名+事件+参数)
        sysLog.setContent(i18NService.getMessage("board.user.manage.menu")+" "+i18NService.getMessage("user.logout")+" "+detailStr);
        sysLog.setCreateDate(new Date());
        sysLog.setDepartmentCode(userInfo.getDepartmentCode());
        sysLogMapper.saveLog(sysLog);
    }

}
