/*
 * Passes device lookups straight to DeviceMapper; an id with no row yields null.
 */
package com.talberel.device.service.impl;

import com.talberel.device.entity.Device;
import com.talberel.device.mapper.DeviceMapper;
import com.talberel.device.service.DeviceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceServiceImpl implements DeviceService {

    @Autowired
    private DeviceMapper deviceMapper;

    @Override
    public Device getDeviceInfoByDeviceId(String deviceId) {
        return deviceMapper.selectByDeviceId(deviceId);
    }
}
