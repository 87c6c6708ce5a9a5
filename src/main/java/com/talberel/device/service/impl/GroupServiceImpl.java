/*
 * Overrides group deletion so devices in those groups have group_id set to null first. The
 * release, the name lookup and the delete all run in one transaction, so a failed delete also
 * undoes the release.
 */
package com.talberel.device.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 设备分组：删除时释放组内设备
 */
@Service
public class GroupServiceImpl extends BaseGroupServiceImpl {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String deleteGroup(List<Long> ids) {
        groupMapper.releaseDevices(ids);
        return super.deleteGroup(ids);
    }
}
