/*
 * Login steps over one LoginDTO: decrypt the password, verify it, reject a repeated login and read
 * the first-login flag.
 */
package com.talberel.base.service;

import com.talberel.base.dto.LoginDTO;

public interface LoginRecordService {

    /**
     * 用公钥对应的私钥解密密码，并计算密文摘要；已使用过的密文不可再次登录
     */
    LoginDTO decrypt(LoginDTO loginDTO);

    void checkLoginPassword(LoginDTO loginDTO);

    /**
     * 同一账号在同一IP已登录时拒绝
     */
    void isRepeatLogin(LoginDTO loginDTO);

    Integer isFirstLogin(LoginDTO loginDTO);
}
