/*
 * Returns the menus a user can reach through their roles.
 */
package com.talberel.base.service;

import com.talberel.base.entity.MenuBean;

import java.util.List;

public interface MenuService {

    List<MenuBean> selectByUserId(Integer userId);
}
