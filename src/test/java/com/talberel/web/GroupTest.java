/*
 * Exercises the group endpoints end to end over HTTP, then checks their effects directly in the
 * t_group, t_device and t_sys_log tables through jdbc. The group helper builds the JSON body that
 * both insert and update send, and insert wraps the insertGroup call so a test can read the new id
 * from retMsg. Each test logs in as admin first and reuses that token for every call. retCode "0"
 * marks success, "1001" a parameter refusal and "10006" a permission refusal.
 */
package com.talberel.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class GroupTest extends ApiTestSupport {

    /**
     * Builds the body for both insert and update; insert and the missing-id update case pass null
     * for id.
     */
    private JSONObject group(Long id, String name, Integer type) {
        JSONObject body = new JSONObject();
        body.put("id", id);
        body.put("groupName", name);
        body.put("type", type);
        return body;
    }

    private JSONObject insert(String token, String name, int type) {
        return json(post("/group/insertGroup", token, group(null, name, type)));
    }

    @Test
    void insertTrimsNameAndLogs() throws Exception {
        // The padded name " Lobby " comes back as "Lobby", so the server trims before saving, and
        // the same trimmed name appears in the single log row for the 新增 event.
        JSONObject result = insert(loginAdmin(), " Lobby ", 2);
        assertThat(result.getString("retCode")).isEqualTo("0");
        assertThat(result.getJSONObject("retMsg").getString("groupName")).isEqualTo("Lobby");
        assertThat(jdbc.queryForList("SELECT content FROM t_sys_log WHERE event = '新增'", String.class))
                .containsExactly("分组管理 新增分组 【主参数:分组名称:Lobby】");
    }

    @Test
    void updateRenamesAndNeedsId() throws Exception {
        String token = loginAdmin();
        // Insert and update use the same type 3, so only the name differs between the two calls.
        Long id = insert(token, "Old", 3).getJSONObject("retMsg").getLong("id");
        assertThat(json(post("/group/updateGroup", token, group(id, " New ", 3))).getString("retCode")).isEqualTo("0");
        assertThat(jdbc.queryForObject("SELECT group_name FROM t_group WHERE id = ?", String.class, id)).isEqualTo("New");
        // Without an id the update is refused with 1001 rather than creating a row.
        assertThat(json(post("/group/updateGroup", token, group(null, "New", 3))).getString("retCode")).isEqualTo("1001");
    }

    @Test
    void deleteDeviceGroupsReleasesDevicesAndLogsEachGroup() throws Exception {
        String token = loginAdmin();
        Long a = insert(token, "A", 1).getJSONObject("retMsg").getLong("id");
        Long b = insert(token, "B", 1).getJSONObject("retMsg").getLong("id");
        // Only group A owns a device. Deleting both A and B checks that a group with no devices is
        // removed too, and that A's device survives with group_id cleared.
        jdbc.update("INSERT INTO t_device (device_id, which_device, group_id) VALUES ('d1', '2', ?)", a);
        // The 1 in the path matches the type of both groups, and the ids travel as a JSON list in
        // the DELETE body.
        JSONObject result = json(exchange(HttpMethod.DELETE, "/group/1/deleteGroup", token, List.of(a, b), new HttpHeaders()));
        assertThat(result.getString("retCode")).isEqualTo("0");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM t_group", Integer.class)).isZero();
        assertThat(jdbc.queryForObject("SELECT group_id FROM t_device", Long.class)).isNull();
        // One log row per deleted group, in id order: A, then B.
        assertThat(jdbc.queryForList("SELECT content FROM t_sys_log WHERE event = '删除' ORDER BY id", String.class))
                .containsExactly("分组管理 删除分组 【主参数:分组名称:A】", "分组管理 删除分组 【主参数:分组名称:B】");
    }

    @Test
    void getAndListByTypeAndName() throws Exception {
        String token = loginAdmin();
        // Two type 2 groups and one type 4 group. Filtering by type 2 alone returns two rows.
        // Adding the substring "obb" leaves only "Lobby east", since "Lobby" is type 4 and "Hall"
        // lacks the substring.
        Long id = insert(token, "Lobby east", 2).getJSONObject("retMsg").getLong("id");
        insert(token, "Hall", 2);
        insert(token, "Lobby", 4);
        assertThat(json(exchange(HttpMethod.GET, "/group/" + id, token, null, new HttpHeaders()))
                .getJSONObject("retMsg").getString("groupName")).isEqualTo("Lobby east");
        JSONObject query = new JSONObject();
        query.put("type", 2);
        assertThat(json(post("/group/getlist", token, query)).getJSONArray("retMsg")).hasSize(2);
        query.put("groupName", "obb");
        assertThat(json(post("/group/getlist", token, query)).getJSONArray("retMsg").getJSONObject(0).getLong("id"))
                .isEqualTo(id);
    }

    @Test
    void refusals() throws Exception {
        String token = loginAdmin();
        // A name of only a space fails once trimmed, and type 6 is refused; both answer 1001.
        assertThat(insert(token, " ", 2).getString("retCode")).isEqualTo("1001");
        assertThat(insert(token, "Bad", 6).getString("retCode")).isEqualTo("1001");
        // The same type 6 is refused on delete as well.
        assertThat(json(exchange(HttpMethod.DELETE, "/group/6/deleteGroup", token, List.of(1L), new HttpHeaders()))
                .getString("retCode")).isNotEqualTo("0");
        addUser("viewer", "Viewer@123", 1, false);
        // The viewer user's token gets 10006 from insert.
        assertThat(insert(login("viewer", "Viewer@123"), "X", 2).getString("retCode")).isEqualTo("10006");
        // None of the refused calls left a row behind.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM t_group", Integer.class)).isZero();
    }
}
