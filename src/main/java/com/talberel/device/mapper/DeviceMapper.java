/*
 * MyBatis mapper that loads one device from t_device by device id, returning null when no row
 * matches.
 */
package com.talberel.device.mapper;

import com.talberel.device.entity.Device;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface DeviceMapper {

    @Select("SELECT device_id, device_name, which_device, das_ip AS dasIP, das_port, group_id FROM t_device WHERE device_id = #{deviceId}")
    Device selectByDeviceId(@Param("deviceId") String deviceId);
}
