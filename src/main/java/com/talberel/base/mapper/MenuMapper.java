/*
 * Lists the menus a user reaches through any of their roles; DISTINCT collapses a menu granted by
 * several roles into one row.
 */
package com.talberel.base.mapper;

import com.talberel.base.entity.MenuBean;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface MenuMapper {

    @Select("SELECT DISTINCT m.* FROM t_menu m JOIN t_role_menu rm ON rm.menu_id = m.menu_id "
            + "JOIN t_user_role ur ON ur.role_id = rm.role_id WHERE ur.user_id = #{userId}")
    List<MenuBean> selectByUserId(@Param("userId") Integer userId);
}
