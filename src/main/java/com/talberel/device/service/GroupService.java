/*
 * Contract for creating, updating, deleting, fetching and filtering groups.
 */
package com.talberel.device.service;

import com.talberel.device.dto.GroupDTO;
import com.talberel.device.dto.GroupQueryDTO;
import com.talberel.device.entity.Group;

import java.util.List;

public interface GroupService {

    Group insertGroup(GroupDTO groupDTO);

    /**
     * @return 被删除分组的名称，逗号分隔
     */
    String deleteGroup(List<Long> ids);

    void updateGroup(GroupDTO groupDTO);

    Group getGroupInfo(Long id);

    List<Group> getList(GroupQueryDTO queryDTO);
}
