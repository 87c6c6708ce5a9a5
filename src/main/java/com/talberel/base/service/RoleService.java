/*
 * Returns the roles assigned to a user, looked up by id.
 */
package com.talberel.base.service;

import com.talberel.base.entity.Role;

import java.util.List;

public interface RoleService {

    List<Role> selectByUserId(long userId);
}
