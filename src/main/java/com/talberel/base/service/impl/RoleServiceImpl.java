/*
 * Passes the user id straight to RoleMapper and returns its list unchanged, with no caching.
 */
package com.talberel.base.service.impl;

import com.talberel.base.entity.Role;
import com.talberel.base.mapper.RoleMapper;
import com.talberel.base.service.RoleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleServiceImpl implements RoleService {

    @Autowired
    private RoleMapper roleMapper;

    @Override
    public List<Role> selectByUserId(long userId) {
        return roleMapper.selectByUserId(userId);
    }
}
