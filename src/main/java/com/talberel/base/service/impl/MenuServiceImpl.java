/*
 * Hands the lookup straight to MenuMapper with no caching or filtering, so results follow the
 * current role and menu tables.
 */
package com.talberel.base.service.impl;

import com.talberel.base.entity.MenuBean;
import com.talberel.base.mapper.MenuMapper;
import com.talberel.base.service.MenuService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenuServiceImpl implements MenuService {

    @Autowired
    private MenuMapper menuMapper;

    @Override
    public List<MenuBean> selectByUserId(Integer userId) {
        return menuMapper.selectByUserId(userId);
    }
}
