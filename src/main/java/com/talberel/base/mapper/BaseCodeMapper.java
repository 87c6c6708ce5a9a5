/*
 * Reads every t_base_code row as a map keyed codeType, code and codeName, which
 * BaseCodeServiceImpl loads into Redis.
 */
package com.talberel.base.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface BaseCodeMapper {

    @Select("SELECT code_type AS codeType, code, code_name AS codeName FROM t_base_code")
    List<Map<String, String>> selectAll();
}
