/*
 * Lists the permissions a user holds through any role; DISTINCT keeps a permission shared by two
 * roles from appearing twice.
 */
package com.talberel.base.mapper;

import com.talberel.base.entity.Permis;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface PermissionMapper {

    @Select("SELECT DISTINCT p.* FROM t_permission p JOIN t_role_permission rp ON rp.permis_id = p.permis_id "
            + "JOIN t_user_role ur ON ur.role_id = rp.role_id WHERE ur.user_id = #{userId}")
    List<Permis> selectByUserId(@Param("userId") int userId);
}
