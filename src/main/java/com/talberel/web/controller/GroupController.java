/*
 * Serves the /group REST endpoints that create, delete, update, fetch and list groups, each
 * guarded by a Shiro permission and checked by Bean Validation. Create, delete and update pick a
 * service by group type: a type equal to GroupType.DEVICE_GROUP's type goes to GroupServiceImpl,
 * and any other type goes to BaseGroupServiceImpl. Single lookups always use groupService and
 * lists always use baseGroupService. After each write, the group name is passed to setRequest with
 * localized labels from i18NService.
 */
package com.talberel.web.controller;

import com.talberel.device.constant.GroupType;
import com.talberel.device.dto.GroupDTO;
import com.talberel.device.dto.GroupQueryDTO;
import com.talberel.device.entity.Group;
import com.talberel.device.service.impl.BaseGroupServiceImpl;
import com.talberel.device.service.impl.GroupServiceImpl;
import com.talberel.group.GroupUpdate;
import com.talberel.wbs.annotation.Trimed;
import com.talberel.wbs.http.ResultMessage;
import com.talberel.web.annotation.OperateLog;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：设备分组操作类
 */
@RequestMapping("/group")
@Api(tags = "分组")
@RestController
@Validated
public class GroupController extends BaseController {


    /**
     * Handles device groups in the type-routed writes and serves every single-group lookup.
     */
    @Autowired
    private GroupServiceImpl groupService;


    /**
     * Handles every non-device group in the type-routed writes and serves every list query.
     */
    @Autowired
    private BaseGroupServiceImpl baseGroupService;


    /**
     * 新增分组操作
     *
     * @param groupDTO
     * @return ResultMessage
     */
    @RequiresPermissions("user:add")
    @OperateLog(event = "operate.add", model = "group.manager")
    @RequestMapping(value = "/insertGroup", method = RequestMethod.POST)
    @ApiOperation(value = "新增分组", notes = "新增分组", position = 1)
    @Trimed(paramName = "groupName")
    public ResultMessage<Group> insertGroup(@RequestBody @Validated GroupDTO groupDTO) {
        Group group;
        // A null or non-device type falls to the else branch, because isDeviceGroup compares from
        // the constant's side.
        if (isDeviceGroup(groupDTO.getType())) {
            group =  groupService.insertGroup(groupDTO);
        } else {
            group = baseGroupService.insertGroup(groupDTO);
        }
        // Labels the operation with the name of the returned group rather than the name in the
        // request.
        setRequest(i18NService.getMessage("group.add"),i18NService.getMessage("group.name") + ":" + group.getGroupName());
        // Returns the created group to the caller as the payload.
        return ResultMessage.createSuccessResult(group);
    }

    /**
     * 删除分组
     *
     * @param ids
     * @return ResultMessage
     */
    @RequiresPermissions("user:delete")
    @OperateLog(event = "operate.delete", model = "group.manager")
    @RequestMapping(value = "/{type}/deleteGroup", method = RequestMethod.DELETE)
    @ApiOperation(value = "删除分组", notes = "删除分组", position = 1)
    public ResultMessage<Group> deleteGroup(@RequestBody @Size(min = 1) List<Long> ids,@PathVariable @Min(1) @Max(5) Integer type) {
        // Replaced in either branch by the name the chosen service reports for the deleted ids;
        // that name is what goes into the label.
        String groupName = "";
        // The path type is limited to 1..5 and ids must hold at least one element; these
        // constraints are enforced because the class carries @Validated.
        if (isDeviceGroup(type)) {
            groupName =  groupService.deleteGroup(ids);
        } else {
            groupName = baseGroupService.deleteGroup(ids);
        }
        // The label text depends on the string deleteGroup returns for the whole id list.
        setRequest(i18NService.getMessage("group.delete"),i18NService.getMessage("group.name") + ":" + groupName);
        // Deleting returns success with no payload, even though the declared type is
        // ResultMessage<Group>.
        return ResultMessage.createSuccessResult();
    }

    /**
     * 更新分组
     *
     * @param groupDTO
     * @return ResultMessage
     */
    @RequiresPermissions("user:update")
    @OperateLog(event = "operate.edit", model = "group.manager")
    @RequestMapping(value = "/updateGroup", method = RequestMethod.POST)
    @ApiOperation(value = "修改分组", notes = "修改分组", position = 1)
    @Trimed(paramName = "groupName")
    public ResultMessage<Group> updateGroup(@RequestBody @Validated(GroupUpdate.class) GroupDTO groupDTO) {
        // Update is validated with the GroupUpdate group rather than the default group, so its
        // field rules can differ from insert.
        if (isDeviceGroup(groupDTO.getType())) {
            groupService.updateGroup(groupDTO);
        } else {
            baseGroupService.updateGroup(groupDTO);
        }
        // Unlike insert, the label takes the name from the request body, since the update calls
        // return nothing.
        setRequest(i18NService.getMessage("group.update"),i18NService.getMessage("group.name") + ":" + groupDTO.getGroupName());
        return ResultMessage.createSuccessResult();
    }

    /**
     * 根据groupId 获取group信息
     * @param id
     * @return ResultMessage
     */
    @RequiresPermissions("user:list")
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @ApiOperation(value = "获取分组信息", notes = "获取分组信息", position = 1)
    public ResultMessage<Group> getGroupInfo(@PathVariable @Min(1) Long id) {
        // Uses groupService whatever the stored group's type; ids below 1 are rejected before this
        // line runs.
        Group groupInfo = groupService.getGroupInfo(id);
        return ResultMessage.createSuccessResult(groupInfo);
    }

    /**
     * @param queryDTO
     * @return ResultMessage<List<Group>>
     */
    @RequiresPermissions("user:list")
    @RequestMapping(value = "/getlist", method = RequestMethod.POST)
    @ApiOperation(value = "获取分组列表", notes = "获取分组列表", position = 1)
    public ResultMessage<List<Group>> getGroupList(@RequestBody @Validated GroupQueryDTO queryDTO) {
        // Uses baseGroupService for every query, so device and other group types come through one
        // list call.
        List<Group> groupList = baseGroupService.getList(queryDTO);
        return ResultMessage.createSuccessResult(groupList);
    }

    private boolean isDeviceGroup(Integer type) {
        // Calling equals on the constant gives false for a null type, so the check never throws.
        return GroupType.DEVICE_GROUP.getType().equals(type);
    }

}
