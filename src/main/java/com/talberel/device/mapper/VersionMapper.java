/*
 * Reads the newest app version row as a map of aliased columns: highest version_code first, with
 * the higher id breaking ties. It returns null when the table is empty.
 */
package com.talberel.device.mapper;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface VersionMapper {

    @Select("SELECT version_code AS versionCode, version_name AS versionName, file_path AS filePath "
            + "FROM t_app_version ORDER BY version_code DESC, id DESC LIMIT 1")
    Map<String, Object> selectLatest();
}
