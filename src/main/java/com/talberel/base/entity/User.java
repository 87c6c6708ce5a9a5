/*
 * User account row from t_user, loaded by name or id through UserMapper. UserMapper.updateUser
 * writes back only those of stat, onlineStatus, isFirstLogin and showQuestion that are non-null,
 * so leave a field null to keep its stored value.
 */
package com.talberel.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户
 */
public class User {

    private Integer userId;

    private String userName;

    /**
     * Left out when fastjson serializes a user; LoginRecordServiceImpl compares this stored value
     * with the SHA-256 hex of the decrypted password.
     */
    @JSONField(serialize = false)
    private String password;

    private String realName;

    private String departmentCode;

    private Integer showQuestion;

    private Integer isFirstLogin;

    /**
     * UserMapper.updateOfflineExcept sets this to 0 for users not in its name list, and it only
     * touches rows where the value is 1.
     */
    private Integer onlineStatus;

    private Integer stat;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public Integer getShowQuestion() {
        return showQuestion;
    }

    public void setShowQuestion(Integer showQuestion) {
        this.showQuestion = showQuestion;
    }

    public Integer getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(Integer isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }
}
