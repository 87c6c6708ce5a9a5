/*
 * Plain menu record with an id, a code, a display name and a URL. MenuMapper returns these for
 * each menu reachable through a user's roles, and UserService exposes them as the user's menu
 * list.
 */
package com.talberel.base.entity;

/**
 * 菜单
 */
public class MenuBean {

    private Integer menuId;

    private String menuCode;

    private String menuName;

    private String menuUrl;

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }
}
