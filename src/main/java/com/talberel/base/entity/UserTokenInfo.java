/*
 * Groups a token with the account and the IP it belongs to. It is a plain holder with no
 * validation, filled either through the three-argument constructor or through setters.
 */
package com.talberel.base.entity;

/**
 * 刷新后的令牌信息
 */
public class UserTokenInfo {

    private String token;

    private String account;

    private String ip;

    public UserTokenInfo() {
    }

    public UserTokenInfo(String token, String account, String ip) {
        this.token = token;
        this.account = account;
        this.ip = ip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
