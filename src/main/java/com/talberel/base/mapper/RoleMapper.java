/*
 * Returns the roles linked to a user in t_user_role; there is no DISTINCT, so each linking row
 * yields one role.
 */
package com.talberel.base.mapper;

import com.talberel.base.entity.Role;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface RoleMapper {

    @Select("SELECT r.* FROM t_role r JOIN t_user_role ur ON ur.role_id = r.role_id WHERE ur.user_id = #{userId}")
    List<Role> selectByUserId(@Param("userId") long userId);
}
