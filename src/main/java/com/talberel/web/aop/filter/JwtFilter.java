/*
 * Shiro filter that authenticates each request from the JWT in the SIMS-TOKEN header and issues a
 * replacement once the token is older than the configured refresh time. Shiro calls
 * isAccessAllowed first. When the header is present, it runs executeLogin, which logs the subject
 * in and calls refreshTokenIfNeed to check the token's server and the Redis refresh-token and
 * user-session keys, re-signing the token when due. Any exception there becomes a 10006 no-access
 * answer. Without the header, onAccessDenied sends the challenge and the same answer. Shared state
 * lives in Redis keys built from the account and client IP.
 */
package com.talberel.web.aop.filter;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.talberel.base.SystemConfig;
import com.talberel.base.bo.WebSocketMsgBO;
import com.talberel.base.entity.User;
import com.talberel.base.entity.UserTokenInfo;
import com.talberel.base.service.I18NService;
import com.talberel.base.service.ISyncCacheService;
import com.talberel.base.service.UserService;
import com.talberel.base.util.JedisUtils;
import com.talberel.base.util.SpringTool;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.base.websoket.WebSocketMsgHandler;
import com.talberel.wbs.http.ResultMessage;
import com.talberel.wbs.jwt.JwtToken;
import com.talberel.wbs.jwt.JwtUtil;
import com.talberel.wbs.utils.HttpResponseUtils;
import com.talberel.wbs.utils.IPUtils;
import com.talberel.web.shiro.UserContext;
import com.talberel.web.utils.UserLogRecodeUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.TextMessage;

public class JwtFilter extends BasicHttpAuthenticationFilter {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Matched case-insensitively as a substring of the request URI. Only matching requests log an
     * automatic logout and clear the session when a Redis key is missing.
     */
    private String KEEP_LIVE_URL="/keepLive";
    private ISyncCacheService syncCacheService;
    private JedisUtils jedisUtils;
    private I18NService i18NService;
    private SystemConfig systemConfig;
    private UserSessionUtils userSessionUtils;
    private UserLogRecodeUtil userLogRecodeUtil;
    private UserService userService;
    /**
     * Leaves userSessionUtils, userLogRecodeUtil and userService null. refreshTokenIfNeed always
     * calls userService, so with this constructor any request carrying a token fails in
     * executeLogin and gets the no-access answer.
     */
    public JwtFilter(ISyncCacheService syncCacheService, JedisUtils jedisUtils, I18NService i18NService, SystemConfig systemConfig){
        this.syncCacheService=syncCacheService;
        this.jedisUtils=jedisUtils;
        this.i18NService=i18NService;
        this.systemConfig=systemConfig;
    }

    public JwtFilter(ISyncCacheService syncCacheService, JedisUtils jedisUtils, I18NService i18NService, SystemConfig systemConfig,UserSessionUtils userSessionUtils,UserLogRecodeUtil userLogRecodeUtil,UserService userService){
        this.syncCacheService=syncCacheService;
        this.jedisUtils=jedisUtils;
        this.i18NService=i18NService;
        this.systemConfig=systemConfig;
        this.userSessionUtils=userSessionUtils;
        this.userLogRecodeUtil=userLogRecodeUtil;
        this.userService=userService;
    }
    @Override
    protected boolean isLoginAttempt(ServletRequest request, ServletResponse response) {
        // Only the presence of the header counts, so an empty value still counts as a login
        // attempt and is left to executeLogin to reject.
        HttpServletRequest req = (HttpServletRequest) request;
        String authorization = req.getHeader("SIMS-TOKEN");
        return authorization != null;
    }

    @Override
    protected boolean executeLogin(ServletRequest request, ServletResponse response){
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String authorization = httpServletRequest.getHeader("SIMS-TOKEN");
        JwtToken token = new JwtToken(authorization);
        // Shiro's login throws an AuthenticationException when the realm rejects the token. Every
        // failure leaves this method by exception, which is why it can always return true.
        getSubject(request, response).login(token);
        String account = JwtUtil.getClaim(authorization, "account");
        UserContext.setCurrentUser(account);
        refreshTokenIfNeed(account, authorization, httpServletRequest, response);
        return true;
    }

    private boolean refreshTokenIfNeed(String account, String authorization, HttpServletRequest httpServletRequest, ServletResponse response){
        Long currentTimeMillis = System.currentTimeMillis();
        String remoteIp = IPUtils.getRemoteIpAddr(httpServletRequest);
        //获取主机不带端口号
        String host = httpServletRequest.getHeader("Host");
        // Strips the port from the Host header: "example.org:8080" gives "example.org", while a
        // host without a colon is kept whole. A request with no Host header makes host null and
        // throws here, which ends in the no-access answer.
        int portIndex = host.lastIndexOf(":");
        String serverName = portIndex > 0 ? host.substring(0,portIndex) : host;

        // Key shape is sims:refresh_token:<account>:<ip>. Its value is the currentTimeMillis claim
        // of the latest token issued for that account and IP, as written further down.
        String refreshTokenKey = String.join(":", "sims:refresh_token", account, remoteIp);
        //根据账号查询用户
        User user = userService.selectByUserName(account);
        //验证当前serverName与token签发的serverIP是否一致
        String serverIP = JwtUtil.getClaim(authorization, "serverIP");
        // The token's serverIP claim must equal this request's host name. Otherwise the session is
        // cleared, the user is set offline and the token is rejected, so a token signed for one
        // host name cannot be used under another.
        if (!serverIP.equals(serverName)){
            //清除用户session
            userSessionUtils.clearUserSession(account, remoteIp);
            //修改用户为离线状态
            userService.updateUserOfflineStat(user);
            logger.info("request host:[{}],token serverIP:[{}]",serverName,serverIP);
            throw new TokenExpiredException(String.format("账户%s的令牌无效,token serverIP:%s",account,serverIP));
        }
        // With no refresh-token key tracked for this account and IP, the token is rejected even if
        // its signature is still valid.
        if (!jedisUtils.exists(refreshTokenKey)) {
            //keepLive请求时视为自动退出
            if (StrUtil.containsIgnoreCase(httpServletRequest.getRequestURI(), KEEP_LIVE_URL)){
                //记录自动登出日志
                userLogRecodeUtil.recordUserLogOutLog(httpServletRequest,user,"board.user.manage.menu","user.auto.logout");
                //清除用户session
                userSessionUtils.clearUserSession(account, remoteIp);
            }

            // The user is set offline for any URI, while the logout log and session clearing above
            // happen only for keepLive requests.
            userService.updateUserOfflineStat(user);
            throw new TokenExpiredException(String.format("账户%s的令牌无效", account));
        }
        StringBuilder builder = new StringBuilder();
        // Key shape is sims:user_session:<account>:<ip>, using the same account and IP pair as the
        // refresh key, and this branch mirrors the one above.
        String userInfoKey = builder.append( "sims:user_session:").append(account).append(":").append(remoteIp).toString();
        //校验用户session缓存是否存在
        if (!jedisUtils.exists(userInfoKey)) {
            //keepLive请求时视为自动退出
            if (StrUtil.containsIgnoreCase(httpServletRequest.getRequestURI(), KEEP_LIVE_URL)){
                // 记录自动登出日志
                userLogRecodeUtil.recordUserLogOutLog(httpServletRequest,user,"board.user.manage.menu","user.auto.logout");
                // 清除用户操作session
                userSessionUtils.clearUserSession(account, remoteIp);
            }
            // 修改用户离线状态
            userService.updateUserOfflineStat(user);
            throw new TokenExpiredException(String.format("用户%s的缓存信息无效", account));
        }
        // Refresh happens only once the token is older than the refresh time. A younger token
        // passes with no Redis writes.
        if (refreshCheck(authorization, currentTimeMillis)) {
            // 加锁避免并发刷新token
            String lockName = "sims:refresh_check:"+account+":"+remoteIp;
            // If another request for the same account and IP holds the lock, this one skips the
            // refresh and continues with its current token.
            boolean lockAcquired = syncCacheService.getLock(lockName, 60);
            if(lockAcquired){
                if (jedisUtils.exists(refreshTokenKey)) {
                    String tokenTimeStamp = jedisUtils.get(refreshTokenKey);
                    String tokenMillis = JwtUtil.getClaim(authorization, "currentTimeMillis");
                    // Only the token whose currentTimeMillis claim equals the stored value may be
                    // refreshed, so a token superseded by an earlier refresh is rejected here.
                    // Example: stored "5000" and claim "4000" throws.
                    if (!tokenMillis.equals(tokenTimeStamp)) {
                        throw new TokenExpiredException(String.format("账户%s的令牌无效", account));
                    }
                }
                logger.info(String.format("为账户%s颁发新的令牌", account));

                String strCurrentTimeMillis = String.valueOf(currentTimeMillis);
                //生成新token
                String newToken = JwtUtil.sign(account, strCurrentTimeMillis, systemConfig.getTokenExpireTime(),serverName);
                logger.info("token 刷新后，已颁发新的令牌");

                // 更新redis中refresh_token，过期时间为tokenExpireTime分钟
                jedisUtils.saveString(refreshTokenKey, strCurrentTimeMillis, systemConfig.getTokenExpireTime() * 60);

                // The message goes only to the sockets of that account; the payload carries the
                // account and IP the new token belongs to.
                WebSocketMsgHandler webSocketMsgHandler = (WebSocketMsgHandler) SpringTool.getBean(WebSocketMsgHandler.class);
                // When SpringTool returns no handler bean, the new token reaches the client only
                // through the response header.
                if (null != webSocketMsgHandler) {
                    UserTokenInfo userTokenInfo = new UserTokenInfo(newToken, account, remoteIp);
                    WebSocketMsgBO msgBO = new WebSocketMsgBO("15", "", userTokenInfo);
                    TextMessage msg = new TextMessage(JSON.toJSONString(msgBO));
                    // 发送新token消息到该账号的用户
                    webSocketMsgHandler.sendMessageToUser(account, msg);
                    logger.info("send newToken info to user:[{}],and ip:[{}]", account, remoteIp);
                }
                // 在响应头中设置新token
                HttpServletResponse httpServletResponse = (HttpServletResponse) response;
                httpServletResponse.setHeader("SIMS-TOKEN", newToken);
                // Under CORS a browser script can read a custom header only if it is listed here,
                // so clients on another origin need this to see the new token.
                httpServletResponse.setHeader("Access-Control-Expose-Headers", "SIMS-TOKEN");

                //用户操作空置超时记录日志
                boolean isNotRecordLog = userSessionUtils.judgeOperateTimeOut(account, remoteIp);
                if (isNotRecordLog) {
                    userLogRecodeUtil.recordUserLogOutLog(httpServletRequest,user,"board.user.manage.menu","user.auto.logout");
                } else {
                    // 刷新Session中操作时间值
                    userSessionUtils.setUserSessionOperateTime(account, remoteIp);
                }
                // 刷新用户Session
                userSessionUtils.refreshUserSession(account, remoteIp);
                // 刷新重复登录Session
                userSessionUtils.reRepeatUserSession(account, remoteIp);
            }
        }
        // executeLogin ignores this value, and rejection is always signalled by exception.
        return true;
    }



    private boolean refreshCheck(String authorization, Long currentTimeMillis) {
        String tokenMillis = JwtUtil.getClaim(authorization, "currentTimeMillis");
        // Returns true once the token's age exceeds tokenRefreshTime minutes. With
        // tokenRefreshTime 30 the limit is 1,800,000 ms, so a claim 1,900,000 ms old triggers a
        // refresh. The 1000L keeps the last multiplication in long arithmetic. A non-numeric claim
        // throws NumberFormatException, which isAccessAllowed turns into the no-access answer.
        if (currentTimeMillis - Long.parseLong(tokenMillis) > systemConfig.getTokenRefreshTime() * 60 * 1000L) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Returning false hands the request to onAccessDenied, as in Shiro's access-control
        // filters. On a caught exception, the answer has already been written before false is
        // returned.
        if (isLoginAttempt(request, response)) {
            try {
                executeLogin(request, response);
            }catch(Exception e){
                logger.error("调用executeLogin验证登录异常",e);
                String msg = e.getMessage();
                Throwable throwable = e.getCause();
                // Shiro's login wraps realm exceptions, so the JWT failure is looked for in the
                // cause. Exceptions thrown directly by refreshTokenIfNeed may have no cause and
                // keep their own message. The chosen text is only logged, and the client always
                // gets the generic localized no-access message.
                if (throwable != null && throwable instanceof SignatureVerificationException) {
                    //该异常为JWT的AccessToken认证失败(Token或者密钥不正确)
                    msg = String.format("Token或者密钥不正确(%s)", throwable.getMessage());
                } else if (throwable != null && throwable instanceof TokenExpiredException) {
                    //该异常为JWT的AccessToken已过期
                    msg = String.format("Token已过期(%s)", throwable.getMessage());
                } else {
                    if (throwable != null) {
                        msg = throwable.getMessage();
                    }
                }
                logger.info("用户无访问权限,isAccessAllowed is error:" + msg);
                HttpResponseUtils.writeResult(response, ResultMessage.createFailedResult(String.valueOf(10006), i18NService.getMessage("user.no.access")));
                return false;
            }
            return true;
        }else{
            return false;
        }
    }
    /**
     * 访问拒绝,这里处理用户无权限访问
     */
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response){
        logger.info("调用onAccessDenied拒绝访问,用户无访问权限");
        // isAccessAllowed has already written the answer for a rejected token
        if (response.isCommitted()) {
            return false;
        }
        // Reached when the SIMS-TOKEN header is absent. sendChallenge sets status 401 and the
        // WWW-Authenticate header before the body is written.
        sendChallenge(request,response);
        HttpResponseUtils.writeResult(response, ResultMessage.createFailedResult(String.valueOf(10006), i18NService.getMessage("user.no.access")));
        return false;
    }
}
