/*
 * Shared group logic over GroupMapper. The @Primary mark makes it the bean injected wherever a
 * GroupService is requested without a qualifier. Subclasses reach the protected mapper to add
 * steps around these operations.
 */
package com.talberel.device.service.impl;

import com.talberel.device.dto.GroupDTO;
import com.talberel.device.dto.GroupQueryDTO;
import com.talberel.device.entity.Group;
import com.talberel.device.mapper.GroupMapper;
import com.talberel.device.service.GroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 各类型分组的通用操作
 */
@Primary
@Service
public class BaseGroupServiceImpl implements GroupService {

    @Autowired
    protected GroupMapper groupMapper;

    @Override
    public Group insertGroup(GroupDTO groupDTO) {
        Group group = new Group();
        group.setGroupName(groupDTO.getGroupName());
        group.setType(groupDTO.getType());
        groupMapper.insertGroup(group);
        // Re-reads the row by its generated id so the returned group includes the database-set
        // createTime.
        return groupMapper.selectById(group.getId());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String deleteGroup(List<Long> ids) {
        // Names are read before the delete because the rows are gone afterwards, and the
        // transaction rolls both back on any exception.
        String names = String.join(",", groupMapper.selectNames(ids));
        groupMapper.deleteGroups(ids);
        return names;
    }

    @Override
    public void updateGroup(GroupDTO groupDTO) {
        // The update count is ignored, so an unknown id changes nothing and raises no error.
        groupMapper.updateGroup(groupDTO);
    }

    @Override
    public Group getGroupInfo(Long id) {
        return groupMapper.selectById(id);
    }

    @Override
    public List<Group> getList(GroupQueryDTO queryDTO) {
        return groupMapper.selectList(queryDTO);
    }
}
