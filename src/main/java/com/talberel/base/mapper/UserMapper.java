/*
 * Reads users by name or id, and updates their status columns individually or in bulk.
 */
package com.talberel.base.mapper;

import com.talberel.base.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface UserMapper {

    @Select("SELECT * FROM t_user WHERE user_name = #{userName}")
    User selectByUserName(@Param("userName") String userName);

    @Select("SELECT * FROM t_user WHERE user_id = #{userId}")
    User selectByUserId(@Param("userId") Integer userId);

    /**
     * Only the non-null fields among the four are written, and <set> strips the trailing comma
     * after the last one.
     */
    @Update("<script>UPDATE t_user <set>"
            + "<if test='stat != null'>stat = #{stat},</if>"
            + "<if test='onlineStatus != null'>online_status = #{onlineStatus},</if>"
            + "<if test='isFirstLogin != null'>is_first_login = #{isFirstLogin},</if>"
            + "<if test='showQuestion != null'>show_question = #{showQuestion},</if>"
            + "</set> WHERE user_id = #{userId}</script>")
    int updateUser(User user);

    /**
     * Marks every online user offline unless their name is in userNames; foreach expands the list,
     * so [a, b] gives NOT IN (a, b).
     */
    @Update("<script>UPDATE t_user SET online_status = 0 WHERE online_status = 1 AND user_name NOT IN "
            + "<foreach collection='userNames' item='name' open='(' separator=',' close=')'>#{name}</foreach></script>")
    int updateOfflineExcept(@Param("userNames") List<String> userNames);
}
