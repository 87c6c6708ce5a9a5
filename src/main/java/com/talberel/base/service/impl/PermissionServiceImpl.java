/*
 * Passes the user id straight to PermissionMapper and returns the distinct permissions from all of
 * that user's roles, with no caching or further filtering.
 */
package com.talberel.base.service.impl;

import com.talberel.base.entity.Permis;
import com.talberel.base.mapper.PermissionMapper;
import com.talberel.base.service.PermissionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PermissionServiceImpl implements PermissionService {

    @Autowired
    private PermissionMapper permissionMapper;

    @Override
    public List<Permis> selectByUserId(int userId) {
        return permissionMapper.selectByUserId(userId);
    }
}
