/*
 * Handles login, pre-login, logout, session keep-alive and related user-status endpoints under
 * /base/user. Login runs in a fixed order: decrypt the credentials, check the password, check for
 * a repeat login, read the first-login flag, then block default-password or first-login users and
 * take a Redis lock keyed by user and IP. Only after that does it call userService.login and build
 * a JSON reply with menus, user details and question flags. tryLogin runs only the first three
 * steps.
 */
package com.talberel.web.controller;

import com.alibaba.fastjson.JSONObject;
import com.talberel.base.SystemConfig;
import com.talberel.base.dto.LoginDTO;
import com.talberel.base.entity.MenuBean;
import com.talberel.base.entity.User;
import com.talberel.base.entity.UserPasswordQuestion;
import com.talberel.base.mapper.QuestionMapper;
import com.talberel.base.service.LoginRecordService;
import com.talberel.base.service.MenuService;
import com.talberel.base.service.UserService;
import com.talberel.base.util.RedisUtil;
import com.talberel.base.util.ShiroUtils;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.wbs.constant.Constants;
import com.talberel.wbs.exception.ValidatorException;
import com.talberel.wbs.http.ResultMessage;
import com.talberel.wbs.utils.IPUtils;
import com.talberel.web.annotation.OperateLog;
import com.talberel.web.utils.UserLogRecodeUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：用户登陆操作类
 */
@RequestMapping("/base/user")
@Api(tags = "登陆管理")
@RestController
public class LoginController extends BaseController {


    private static final Logger log = LoggerFactory.getLogger(LoginController.class);


    @Autowired
    MenuService menuService;

    @Autowired
    private UserService userService;

    @Autowired
    private LoginRecordService loginRecordService;

    @Autowired
    private QuestionMapper questionMapper;

    @Autowired
    private UserSessionUtils userSessionUtils;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private UserLogRecodeUtil userLogRecodeUtil;

    @Autowired
    SystemConfig systemConfig;

    /**
     * Compared with the decrypted password; a match makes login fail with code 10106.
     */
    @Value("${user.default.login.pass}")
    private String userDefaultLoginPass;

    /**
     * 登陆
     */
    @OperateLog(event = "user.login", model = "board.user.manage.menu")
    @PostMapping(value = "/login")
    @ApiOperation(value = "登录", notes = "登录", position = 1)
    public ResultMessage<JSONObject> login(@RequestBody @Validated LoginDTO loginDto, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        log.info("开始调用登陆接口:/user/login,and username:" + loginDto.getUsername());
        // 前台传递密码解密
        LoginDTO decrypt = loginRecordService.decrypt(loginDto);
        //校验密码
        loginRecordService.checkLoginPassword(decrypt);
        // These checks run on the decrypted DTO, and each one ends the request if it throws.
        loginRecordService.isRepeatLogin(decrypt);
        // The value 0 is treated as "must change the initial password" in
        // checkUserFirstLoginAndIsRepeat.
        Integer firstLogin = loginRecordService.isFirstLogin(decrypt);
        // Looks the user up by the username as sent, not the decrypted one; a null result would
        // fail at the next getUserId call.
        User user = userService.selectByUserName(loginDto.getUsername());
        JSONObject jsonObject = new JSONObject();
        // Loaded before the blocking checks because it feeds the isSetQuestion flag in the reply.
        List<UserPasswordQuestion> questions = questionMapper.selectUserQuestions(user.getUserId());
        //检查密码是否需要修改
        checkUserFirstLoginAndIsRepeat(request, decrypt, firstLogin, user);
        //登陆接口
        userService.login(loginDto, response, request);
        //获取菜单
        List<MenuBean> menuList = userService.getUserMenuList(user.getUserId());
        // Sorts by the natural order of menuCode, so the codes must be mutually comparable.
        List<MenuBean> userMenuList = menuList.stream()
                //根据menuCode 进行升序排序
                .sorted(Comparator.comparing(menuBean -> menuBean.getMenuCode()))
                .collect(Collectors.toList());
        //获取用户信息
        User extInfo = userService.getUserExtInfoByUserId(user.getUserId());
        jsonObject.put("userId", user.getUserId());
        jsonObject.put("username", loginDto.getUsername());
        jsonObject.put("menu", userMenuList);
        jsonObject.put("userInfo", extInfo);
        // True when the user has at least one stored security question.
        jsonObject.put("isSetQuestion", !questions.isEmpty());
        // True only when showQuestion equals 1; this expects the field to be non-null.
        jsonObject.put("showQuestion", user.getShowQuestion().equals(1));
        jsonObject.put("clientIP", IPUtils.getRemoteIpAddr(request));
        log.info("login success:" + jsonObject);
        String operate = i18NService.getMessage("user.login");
        setRequest(operate,i18NService.getMessage("user.name") + ":" + loginDto.getUsername());
        return ResultMessage.createSuccessResult(jsonObject);
    }

    /**
     * Stops login when the decrypted password equals the configured default or firstLogin is 0.
     * Otherwise it takes a Redis lock so the same user from the same IP cannot log in again while
     * the lock lasts. The 10106 message carries the userId and the showQuestion flag.
     */
    private void checkUserFirstLoginAndIsRepeat(HttpServletRequest request, LoginDTO decrypt, Integer firstLogin, User user) {
        //判断以下登陆密码是否为默认密码不可登陆 或者该用户需要回答验证问题
        if (decrypt.getPassword().equals(userDefaultLoginPass) || firstLogin.equals(0)) {
            log.error("login failed. Please change the initial password.");
            throw new ValidatorException(10106, i18NService.getMessage("change.initial.password") + ":userId=" + user.getUserId() + ",:showQuestion=" + user.getShowQuestion().equals(1));
        }
        //防止重复登陆
        String repeatLoginKey = String.join(":", Constants.USER_REPEAT_LOGIN, decrypt.getUsername(), IPUtils.getRemoteIpAddr(request));
        // A false result means the key is already held, so login fails with code 10008.
        boolean lockFlag = redisUtil.lock(repeatLoginKey);
        if (!lockFlag) {
            throw new ValidatorException(10008, i18NService.getMessage("user.repeatedly.login"));
        }
        log.info("Prevent repeated login verification success locked");
        // 设置锁的过期时间
        redisUtil.expire(repeatLoginKey, Constants.REPEAT_LOGIN_LOCK_DURATION);

        // 锁定用户摘要防止重复登陆
        log.info("set User digest to redis");
        // The digest key uses the prefix sims:cache: and stores the USER_DIGEST_LOCK constant.
        redisUtil.set("sims:cache:" + decrypt.getPasswordDigest(), Constants.USER_DIGEST_LOCK);
    }


    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    @ApiOperation(value = "登出", notes = "登出", position = 1)
    public ResultMessage logout(HttpServletRequest request) {
        try {
            // The current user is read only to log the name; a null user throws here and ends in
            // the "500" failure result.
            User user = ShiroUtils.getCurrentUser();
            log.info("start to run logout,and user:" + user.getUserName());
            return ResultMessage.createSuccessResult();
        } catch (Exception e) {
            log.error("logout have one exception", e);
            return ResultMessage.createFailedByCode("500");
        }
    }

    /**
     * 返回学生信息提示文本
     */
    @GetMapping("/show")
    @RequiresPermissions("user:list")
    @ApiOperation(value = "显示", notes = "显示", position = 1)
    public String show() {
        // Prints and returns a fixed text saying this is student information, to any caller
        // holding user:list.
        System.out.println("这是学生信息");
        return "这是学生信息";
    }

    @GetMapping("/notRole")
    @ApiOperation(value = "无权限", notes = "无权限", position = 1)
    public ResultMessage notRole() {
        // Even the no-permission notice is wrapped as a success result, with the localized message
        // under the "info" key.
        Map<String, String> result = new HashMap<>();
        result.put("info", i18NService.getMessage("validate.not.permission"));
        return ResultMessage.createSuccessResult(result);
    }

    @GetMapping("/keepLive")
    @RequiresPermissions("user:view")
    @ApiOperation(value = "会话保活", notes = "会话保活", position = 1)
    public ResultMessage keepLiveToken(HttpServletRequest request) {
        try {
            // Returns success with nothing else to do, so only the user:view permission check on
            // the way in decides the outcome.
            return ResultMessage.createSuccessResult();
        } catch (Exception e) {
            log.error("the user keepLive is error", e);
            return ResultMessage.createFailedByCode("500");
        }
    }


    @GetMapping("/updateUserStatus/{userName}")
    @RequiresPermissions("user:update")
    @ApiOperation(value = "更新用户首次登陆状态", notes = "更新用户首次登陆状态", position = 1)
    public ResultMessage updateUserStatus(@PathVariable String userName) {
        try {
            // An unknown user name still returns success with no change.
            User user = userService.selectByUserName(userName);
            if (null != user) {
                Integer isFirstLogin = user.getIsFirstLogin();
                // Only a negative flag triggers the update; a null flag throws on unboxing and
                // ends in the "500" result.
                if (isFirstLogin < 0) {
                    userService.updateUserFirstLogin(user);
                }
            }

            return ResultMessage.createSuccessResult();
        } catch (Exception e) {
            log.error("the updateUserStatus is error", e);
            return ResultMessage.createFailedByCode("500");
        }
    }


    /**
     * 预登录
     *
     * @param loginDto
     */
    @PostMapping(value = "/tryLogin")
    @ApiOperation(value = "预登录", notes = "预登录", position = 1)
    public ResultMessage<JSONObject> tryLogin(@RequestBody @Validated LoginDTO loginDto) throws UnsupportedEncodingException {
        // Does the same decrypt, password and repeat-login checks as login, but sets no lock or
        // digest and builds no session reply, so a client can check credentials first.
        log.info("开始调用登陆接口:/user/tryLogin,and username:" + loginDto.getUsername());
        LoginDTO decrypt = loginRecordService.decrypt(loginDto);
        //校验密码
        loginRecordService.checkLoginPassword(decrypt);
        //校验是否已经登录
        loginRecordService.isRepeatLogin(decrypt);
        return ResultMessage.createSuccessResult();
    }


}
