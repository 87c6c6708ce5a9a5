/*
 * Role record with an id, a name and a numeric type that this code does not interpret; RoleMapper
 * returns the roles linked to a user through t_user_role.
 */
package com.talberel.base.entity;

/**
 * 角色
 */
public class Role {

    private Integer roleId;

    private String roleName;

    private Integer roleType;

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }
}
