package com.talberel.terminal.api;

import java.util.Map;

/**
 * 通过设备的接入服务(DAS)向设备下发命令
 */
public interface TerminalOperateCMD {

    /**
     * @param params   命令参数，含 deviceId、dasIP、dasPort
     * @param operator 操作人，可为null
     * @param code     命令编码
     */
    void operateDevice(Map<String, Object> params, String operator, String code);
}
