/*
 * Implements the user service on top of the user mapper, Redis-backed sessions and JWT signing.
 * Login is the main path. It signs a token from the account, a millisecond timestamp and the
 * request host without its port. It stores the same timestamp under the account-and-IP refresh
 * key, opens a session hash, marks the user online in the database and returns the token in a
 * response header. The offline paths write an online flag of 0 for one user. They can also hand a
 * list of names to a bulk mapper update, or act only once no Redis session for the account
 * remains.
 */
package com.talberel.base.service.impl;

import com.talberel.base.SystemConfig;
import com.talberel.base.dto.LoginDTO;
import com.talberel.base.entity.MenuBean;
import com.talberel.base.entity.User;
import com.talberel.base.mapper.UserMapper;
import com.talberel.base.service.MenuService;
import com.talberel.base.service.UserService;
import com.talberel.base.util.JedisUtils;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.wbs.constant.Constants;
import com.talberel.wbs.jwt.JwtUtil;
import com.talberel.wbs.utils.IPUtils;
import com.talberel.web.shiro.UserContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private MenuService menuService;

    @Autowired
    private JedisUtils jedisUtils;

    @Autowired
    private UserSessionUtils userSessionUtils;

    @Autowired
    private SystemConfig systemConfig;

    @Override
    public User selectByUserName(String userName) {
        return userMapper.selectByUserName(userName);
    }

    @Override
    public void updateUserOfflineStat(User user) {
        user.setOnlineStatus(0);
        userMapper.updateUser(user);
    }

    @Override
    public void updateUserOfflineStat(List<String> userNames) {
        // The mapper returns the affected row count, which is only logged.
        int count = userMapper.updateOfflineExcept(userNames);
        logger.info("set {} users offline", count);
    }

    /**
     * 会话已清除后，账号没有其他会话时设置为离线
     */
    public void updateUserOfflineStat(String account, String ip) {
        User user = userMapper.selectByUserName(account);
        // A count of zero session keys across all IPs for the account means no session is left, so
        // the user is set offline. An unknown account is only logged.
        if (user != null && userSessionUtils.getUserSessionCount(account) <= 0) {
            updateUserOfflineStat(user);
        }
        logger.info("user [{}] from ip [{}] logged out by message", account, ip);
    }

    @Override
    public void login(LoginDTO loginDTO, HttpServletResponse response, HttpServletRequest request) {
        String account = loginDTO.getUsername();
        String ip = IPUtils.getRemoteIpAddr(request);
        String host = request.getHeader("Host");
        // lastIndexOf strips a trailing port, so "web01:8080" gives "web01". A host with no colon,
        // or whose last colon is at index 0, is used whole.
        int portIndex = host.lastIndexOf(":");
        String serverName = portIndex > 0 ? host.substring(0, portIndex) : host;
        // The same timestamp string goes into the token as a claim and into Redis as the
        // refresh-token value.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());

        String token = JwtUtil.sign(account, currentTimeMillis, systemConfig.getTokenExpireTime(), serverName);
        // The token lifetime is treated as minutes and multiplied by 60 for the Redis TTL in
        // seconds; for example, 30 gives 1800 seconds.
        jedisUtils.saveString(userSessionUtils.refreshTokenKey(account, ip), currentTimeMillis,
                systemConfig.getTokenExpireTime() * 60);
        User user = userMapper.selectByUserName(account);
        // The session hash and its expiry are written before the user row is marked online.
        userSessionUtils.createUserSession(user, ip);

        user.setOnlineStatus(Constants.USER_ONLINE);
        user.setStat(0);
        userMapper.updateUser(user);
        // Binds the account to UserContext, which UserSessionUtils.getCurrUser reads back.
        UserContext.setCurrentUser(account);

        response.setHeader("SIMS-TOKEN", token);
        // Browser scripts on another origin cannot read a custom header from a CORS response
        // unless it is listed in Access-Control-Expose-Headers.
        response.setHeader("Access-Control-Expose-Headers", "SIMS-TOKEN");
    }

    @Override
    public List<MenuBean> getUserMenuList(Integer userId) {
        return menuService.selectByUserId(userId);
    }

    @Override
    public User getUserExtInfoByUserId(Integer userId) {
        return userMapper.selectByUserId(userId);
    }

    @Override
    public void updateUserFirstLogin(User user) {
        user.setIsFirstLogin(1);
        userMapper.updateUser(user);
    }
}
