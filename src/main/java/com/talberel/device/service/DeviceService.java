/*
 * Contract for looking up one device by its device id.
 */
package com.talberel.device.service;

import com.talberel.device.entity.Device;

public interface DeviceService {

    Device getDeviceInfoByDeviceId(String deviceId);
}
