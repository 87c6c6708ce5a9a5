/*
 * Permission record with an id, a display name and a code; PermissionMapper returns one per
 * distinct permission reachable through a user's roles, joined via t_role_permission and
 * t_user_role.
 */
package com.talberel.base.entity;

/**
 * 权限，permisCode可用逗号分隔多个权限
 */
public class Permis {

    private Integer permisId;

    private String permisName;

    private String permisCode;

    public Integer getPermisId() {
        return permisId;
    }

    public void setPermisId(Integer permisId) {
        this.permisId = permisId;
    }

    public String getPermisName() {
        return permisName;
    }

    public void setPermisName(String permisName) {
        this.permisName = permisName;
    }

    public String getPermisCode() {
        return permisCode;
    }

    public void setPermisCode(String permisCode) {
        this.permisCode = permisCode;
    }
}
