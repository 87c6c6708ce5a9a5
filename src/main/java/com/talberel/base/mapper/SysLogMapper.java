/*
 * Stores and queries operation log rows in t_sys_log. The shared FILTER fragment makes the count
 * and the page list apply identical conditions. The two delete statements back the age and size
 * limits in SysLogServiceImpl.
 */
package com.talberel.base.mapper;

import com.talberel.base.dto.LogListDTO;
import com.talberel.base.entity.SysLog;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysLogMapper {

    /**
     * Each condition is added only when its field is non-null and non-empty, and <where> drops the
     * leading AND, so with no filters every row matches. The angle brackets are escaped because
     * the fragment sits inside a <script> XML block.
     */
    String FILTER = "<where>"
            + "<if test='dto.userName != null and dto.userName != \"\"'> AND user_name LIKE CONCAT('%', #{dto.userName}, '%')</if>"
            + "<if test='dto.model != null and dto.model != \"\"'> AND model = #{dto.model}</if>"
            + "<if test='dto.event != null and dto.event != \"\"'> AND event = #{dto.event}</if>"
            + "<if test='dto.startTime != null and dto.startTime != \"\"'> AND create_date &gt;= #{dto.startTime}</if>"
            + "<if test='dto.endTime != null and dto.endTime != \"\"'> AND create_date &lt;= #{dto.endTime}</if>"
            + "</where>";

    @Insert("INSERT INTO t_sys_log (model, event, content, user_id, user_name, department_code, login_ip, create_date) "
            + "VALUES (#{model}, #{event}, #{content}, #{userId}, #{userName}, #{departmentCode}, #{loginIp}, #{createDate})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int saveLog(SysLog sysLog);

    @Select("<script>SELECT COUNT(*) FROM t_sys_log " + FILTER + "</script>")
    long countLog(@Param("dto") LogListDTO dto);

    /**
     * A null limit omits LIMIT, which the CSV export relies on to get every match; id breaks ties
     * between equal timestamps so that paging order stays stable.
     */
    @Select("<script>SELECT * FROM t_sys_log " + FILTER + " ORDER BY create_date DESC, id DESC"
            + "<if test='limit != null'> LIMIT #{offset}, #{limit}</if></script>")
    List<SysLog> queryLog(@Param("dto") LogListDTO dto, @Param("offset") Integer offset, @Param("limit") Integer limit);

    @Delete("DELETE FROM t_sys_log WHERE create_date < #{before}")
    int deleteBefore(@Param("before") Date before);

    /**
     * Deletes exactly count rows, oldest first, matching the excess computed by checkSysLogMax.
     */
    @Delete("DELETE FROM t_sys_log ORDER BY create_date ASC, id ASC LIMIT #{count}")
    int deleteOldest(@Param("count") long count);
}
