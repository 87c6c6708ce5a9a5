/*
 * Writes a system log entry when a user is logged out automatically, then marks that user offline.
 * recordUserLogOutLog does nothing unless the user is present, the operation key is
 * user.auto.logout and the user is online. Otherwise it fills a SysLog from the request IP and
 * localized messages, saves it, and updates the offline state.
 */
package com.talberel.web.utils;

import cn.hutool.core.util.StrUtil;

import com.talberel.base.entity.SysLog;
import com.talberel.base.entity.User;
import com.talberel.base.service.I18NService;
import com.talberel.base.service.SysLogService;
import com.talberel.base.service.UserService;
import com.talberel.wbs.constant.Constants;
import com.talberel.wbs.utils.IPUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 记录用户登出日志
 */
@Component
public class UserLogRecodeUtil {


    @Autowired
    private SysLogService sysLogService;

    @Autowired
    public I18NService i18NService;

    @Autowired
    private UserService userService;

    /**
     * 记录登出日志
     *
     * @param request
     * @param user
     * @param modelConstant
     * @param operateLogConstant
     */
    public void recordUserLogOutLog(HttpServletRequest request, User user, String modelConstant, String operateLogConstant) {
        if (null == user || !"user.auto.logout".equals(operateLogConstant) || !Constants.USER_ONLINE.equals(user.getOnlineStatus())) {
            return;
        }

        SysLog sysLog = new SysLog();
        sysLog.setUserId((long) user.getUserId());
        sysLog.setUserName(user.getUserName());
        sysLog.setLoginIp(IPUtils.getRemoteIpAddr(request));
        sysLog.setModel(i18NService.getMessage(modelConstant));
        sysLog.setEvent(i18NService.getMessage(operateLogConstant));

        String detailStr = " 【" + i18NService.getMessage("main.params") + ":"
                +  i18NService.getMessage("user.name") + ":" + user.getUserName() + "】";
        // Content joins the localized module, the localized event and the bracketed user-name
        // detail, each separated by one space.
        sysLog.setContent(i18NService.getMessage(modelConstant) + " " + i18NService.getMessage(operateLogConstant) + " " + detailStr);
        sysLog.setCreateDate(new Date());
        String departmentCode = user.getDepartmentCode();
        // StrUtil.length treats null as zero, so a null code stays null; a code like "12345678" is
        // cut to "123456".
        departmentCode = StrUtil.length(departmentCode) > 6 ? departmentCode.substring(0, 6) : departmentCode;
        sysLog.setDepartmentCode(departmentCode);
        sysLogService.saveLog(sysLog);

        // Runs only after saveLog returns, so a failing save leaves the user's online status
        // unchanged.
        userService.updateUserOfflineStat(user);

    }
}
