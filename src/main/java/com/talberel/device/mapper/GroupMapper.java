/*
 * MyBatis mapper for t_group, plus one update on t_device that detaches devices from groups. The
 * IDS fragment expands a list parameter named ids into an IN list, so [3, 7] becomes (3,7), and it
 * works only inside script statements. insertGroup writes the generated id back into the Group
 * passed in.
 */
package com.talberel.device.mapper;

import com.talberel.device.dto.GroupDTO;
import com.talberel.device.dto.GroupQueryDTO;
import com.talberel.device.entity.Group;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface GroupMapper {

    String IDS = "<foreach collection='ids' item='id' open='(' separator=',' close=')'>#{id}</foreach>";

    @Insert("INSERT INTO t_group (group_name, type, create_time) VALUES (#{groupName}, #{type}, NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insertGroup(Group group);

    @Update("UPDATE t_group SET group_name = #{groupName}, type = #{type} WHERE id = #{id}")
    int updateGroup(GroupDTO groupDTO);

    @Select("SELECT * FROM t_group WHERE id = #{id}")
    Group selectById(@Param("id") Long id);

    @Select("<script>SELECT group_name FROM t_group WHERE id IN " + IDS + "</script>")
    List<String> selectNames(@Param("ids") List<Long> ids);

    @Delete("<script>DELETE FROM t_group WHERE id IN " + IDS + "</script>")
    int deleteGroups(@Param("ids") List<Long> ids);

    @Update("<script>UPDATE t_device SET group_id = NULL WHERE group_id IN " + IDS + "</script>")
    int releaseDevices(@Param("ids") List<Long> ids);

    /**
     * The name filter is a substring match, skipped for a null or empty groupName, and rows come
     * back ordered by id.
     */
    @Select("<script>SELECT * FROM t_group WHERE type = #{type}"
            + "<if test='groupName != null and groupName != \"\"'> AND group_name LIKE CONCAT('%', #{groupName}, '%')</if>"
            + " ORDER BY id</script>")
    List<Group> selectList(GroupQueryDTO queryDTO);
}
