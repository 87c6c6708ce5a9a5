/*
 * Returns the security questions stored for one user id, or an empty list when none exist.
 */
package com.talberel.base.mapper;

import com.talberel.base.entity.UserPasswordQuestion;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface QuestionMapper {

    @Select("SELECT * FROM t_user_question WHERE user_id = #{userId}")
    List<UserPasswordQuestion> selectUserQuestions(@Param("userId") Integer userId);
}
