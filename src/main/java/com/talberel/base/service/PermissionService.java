/*
 * Returns the permissions a user holds through their roles.
 */
package com.talberel.base.service;

import com.talberel.base.entity.Permis;

import java.util.List;

public interface PermissionService {

    List<Permis> selectByUserId(int userId);
}
