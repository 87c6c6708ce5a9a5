/*
 * Device record read from t_device by DeviceMapper. groupId links it to a group row and is set to
 * null when that group is deleted through GroupServiceImpl.
 */
package com.talberel.device.entity;

/**
 * 设备
 */
public class Device {

    private String deviceId;

    private String deviceName;

    private String whichDevice;

    /**
     * Filled from the das_ip column through the alias dasIP in DeviceMapper.
     */
    private String dasIP;

    private Integer dasPort;

    private Long groupId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWhichDevice() {
        return whichDevice;
    }

    public void setWhichDevice(String whichDevice) {
        this.whichDevice = whichDevice;
    }

    public String getDasIP() {
        return dasIP;
    }

    public void setDasIP(String dasIP) {
        this.dasIP = dasIP;
    }

    public Integer getDasPort() {
        return dasPort;
    }

    public void setDasPort(Integer dasPort) {
        this.dasPort = dasPort;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
