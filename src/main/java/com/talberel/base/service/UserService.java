/*
 * User operations around login and session state: lookup by name or id, token issue on login, menu
 * lists, and switching the online and first-login flags. The two offline methods differ in target:
 * one user, or everyone not in a name list.
 */
package com.talberel.base.service;

import com.talberel.base.dto.LoginDTO;
import com.talberel.base.entity.MenuBean;
import com.talberel.base.entity.User;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface UserService {

    User selectByUserName(String userName);

    /**
     * 设置用户离线
     */
    void updateUserOfflineStat(User user);

    /**
     * 不在 userNames 中的在线用户设置为离线
     */
    void updateUserOfflineStat(List<String> userNames);

    /**
     * 签发令牌并建立会话，令牌放在响应头 SIMS-TOKEN 中
     */
    void login(LoginDTO loginDTO, HttpServletResponse response, HttpServletRequest request);

    List<MenuBean> getUserMenuList(Integer userId);

    User getUserExtInfoByUserId(Integer userId);

    void updateUserFirstLogin(User user);
}
