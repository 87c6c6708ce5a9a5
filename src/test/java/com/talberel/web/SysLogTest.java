/*
 * Covers the system log: paging and filtering, CSV export, the operation name list, the
 * repeated-submit guard, and the scheduled retention, size cap, backup and play tasks. Most tests
 * empty t_sys_log and insert rows with addLog, so counts and order are known. The scheduler's
 * private methods are invoked through ReflectionTestUtils. OutputCaptureExtension supplies the
 * CapturedOutput parameter the play test reads.
 */
package com.talberel.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talberel.base.service.impl.SysLogServiceImpl;
import com.talberel.web.scheduler.WbsScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.util.ReflectionTestUtils;

@ExtendWith(OutputCaptureExtension.class)
class SysLogTest extends ApiTestSupport {

    @Autowired
    private WbsScheduler wbsScheduler;

    @Autowired
    private SysLogServiceImpl sysLogService;

    @Value("${db.backup.path}")
    private String backupPath;

    /**
     * Every row gets user_id 9 and content "model event", so queries and the export can be matched
     * on model and event alone.
     */
    private void addLog(String user, String model, String event, String time) {
        jdbc.update("INSERT INTO t_sys_log (model, event, content, user_id, user_name, create_date) VALUES (?, ?, ?, 9, ?, ?)",
                model, event, model + " " + event, user, time);
    }

    private String daysAgo(int days) {
        // Gives a local time with nanos dropped and the ISO T replaced by a space, the same layout
        // as the fixed timestamps passed to addLog.
        return LocalDateTime.now().minusDays(days).withNano(0).toString().replace('T', ' ');
    }

    private JSONObject filter(int pageNum, int pageSize) {
        JSONObject body = new JSONObject();
        body.put("pageNum", pageNum);
        body.put("pageSize", pageSize);
        return body;
    }

    @Test
    void pagesNewestFirstWithFilters() throws Exception {
        String token = loginAdmin();
        // Logging in writes its own log row, so the table is emptied after login.
        jdbc.update("DELETE FROM t_sys_log");
        addLog("alice", "分组管理", "新增", "2026-01-01 10:00:00");
        addLog("alice", "分组管理", "删除", "2026-01-02 10:00:00");
        addLog("bob", "日志管理", "导出", "2026-01-03 10:00:00");

        // Three rows on page 1 with size 2: total is 3, and the list holds the two newest rows,
        // the export and then the delete.
        JSONObject page = json(post("/base/log/getLogList", token, filter(1, 2))).getJSONObject("retMsg");
        assertThat(page.getLong("total")).isEqualTo(3);
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).extracting(log -> log.getString("event"))
                .containsExactly("导出", "删除");
        JSONObject query = filter(2, 2);
        // Page 2 holds only the oldest row, the add.
        assertThat(json(post("/base/log/getLogList", token, query)).getJSONObject("retMsg").getJSONArray("list")
                .getJSONObject(0).getString("event")).isEqualTo("新增");

        query = filter(1, 10);
        // userName "ali" matches alice as a substring, model keeps one module, and the one-day
        // window leaves only the delete row.
        query.put("userName", "ali");
        query.put("model", "分组管理");
        query.put("startTime", "2026-01-02 00:00:00");
        query.put("endTime", "2026-01-02 23:59:59");
        JSONArray list = json(post("/base/log/getLogList", token, query)).getJSONObject("retMsg").getJSONArray("list");
        assertThat(list).hasSize(1);
        assertThat(list.getJSONObject(0).getString("event")).isEqualTo("删除");

        // pageNum 0 is refused with 1001, so pages start at 1.
        assertThat(json(post("/base/log/getLogList", token, filter(0, 10))).getString("retCode")).isEqualTo("1001");
    }

    @Test
    void exportGivesCsvAndLogsTheExport() throws Exception {
        String token = loginAdmin();
        jdbc.update("DELETE FROM t_sys_log");
        addLog("alice", "分组管理", "新增", "2026-01-01 10:00:00");
        // Export returns CSV text under a .csv attachment name and adds one admin log row for the
        // export itself.
        ResponseEntity<String> response = post("/base/log/exportLog", token, filter(1, 10));
        assertThat(response.getHeaders().getContentDisposition().getFilename()).endsWith(".csv");
        assertThat(response.getBody()).contains("\"alice\",\"分组管理\",\"新增\"");
        assertThat(jdbc.queryForList("SELECT content FROM t_sys_log WHERE user_name = 'admin'", String.class))
                .containsExactly("日志管理 导出日志 【主参数:日志列表】");

        JSONObject none = filter(1, 10);
        none.put("userName", "nobody");
        // When the filter matches nothing, a plain text body comes back instead of a file.
        assertThat(post("/base/log/exportLog", token, none).getBody()).isEqualTo("数据为空");
    }

    @Test
    void operateListFollowsLanguage() throws Exception {
        String token = loginAdmin();
        HttpHeaders english = new HttpHeaders();
        english.set("Accept-Language", "en-US,en");
        // Keys such as operate.add map to names in the request language.
        Map<String, Object> names = json(exchange(HttpMethod.GET, "/base/log/getOperateList", token, null, english))
                .getJSONObject("retMsg");
        assertThat(names).containsEntry("operate.add", "Add").containsEntry("user.logout", "Logout");
        assertThat(json(exchange(HttpMethod.GET, "/base/log/getOperateList", token, null, new HttpHeaders()))
                .getJSONObject("retMsg")).containsEntry("operate.add", "新增");
    }

    @Test
    void idemCheckRefusesTheSameCallWithinFiveSeconds() throws Exception {
        String token = loginAdmin();
        JSONObject body = new JSONObject();
        body.put("name", "a");
        body.put("n", 1);
        assertThat(json(post("/idemProbe/plain", token, body)).getString("retCode")).isEqualTo("0");
        // An identical call right after the first is refused with 3000100, while changing n to 2
        // makes the plain call distinct again.
        JSONObject refused = json(post("/idemProbe/plain", token, body));
        assertThat(refused.getString("retCode")).isEqualTo("3000100");
        assertThat(refused.getString("retInfo")).isEqualTo("请勿重复提交");
        body.put("n", 2);
        assertThat(json(post("/idemProbe/plain", token, body)).getString("retCode")).isEqualTo("0");

        assertThat(json(post("/idemProbe/byName", token, body)).getString("retCode")).isEqualTo("0");
        body.put("n", 3);
        // On byName, changing n from 2 to 3 does not help while name stays the same.
        assertThat(json(post("/idemProbe/byName", token, body)).getString("retCode")).isEqualTo("3000100");

        body.put("n", 4);
        // Sixteen identical calls with a fresh n sent at once must produce exactly one 0, so the
        // guard holds when requests race.
        ExecutorService pool = Executors.newFixedThreadPool(16);
        List<Future<String>> concurrent = pool.invokeAll(Collections.nCopies(16,
                () -> json(post("/idemProbe/plain", token, body)).getString("retCode")));
        pool.shutdown();
        List<String> codes = new ArrayList<>();
        for (Future<String> code : concurrent) {
            codes.add(code.get());
        }
        assertThat(codes).containsOnlyOnce("0");
    }

    @Test
    void retentionAndMaximumRules() {
        // Rows 181, 179, 2 and 1 days old: deleteSysLog removes only the 181-day row.
        addLog("a", "m", "old", daysAgo(181));
        addLog("a", "m", "first", daysAgo(179));
        addLog("a", "m", "second", daysAgo(2));
        addLog("a", "m", "third", daysAgo(1));
        ReflectionTestUtils.invokeMethod(wbsScheduler, "deleteSysLog");
        assertThat(jdbc.queryForList("SELECT event FROM t_sys_log ORDER BY id", String.class))
                .containsExactly("first", "second", "third");

        Long maxCount = (Long) ReflectionTestUtils.getField(sysLogService, "maxCount");
        // With maxCount lowered to 2, checkSysLogMax removes the oldest remaining row, leaving
        // second and third.
        ReflectionTestUtils.setField(sysLogService, "maxCount", 2L);
        try {
            ReflectionTestUtils.invokeMethod(wbsScheduler, "checkSysLogMax");
        } finally {
            // Restored in finally so the lowered limit can't reach other tests that use the same
            // bean, even if the call throws.
            ReflectionTestUtils.setField(sysLogService, "maxCount", maxCount);
        }
        assertThat(jdbc.queryForList("SELECT event FROM t_sys_log ORDER BY id", String.class))
                .containsExactly("second", "third");
    }

    @Test
    void backupDumpsTheDatabase() throws Exception {
        addLog("dump-marker", "m", "e", "2026-01-01 00:00:00");
        File dir = new File(backupPath);
        // Counts the files already present, so the check below proves at least one new dump was
        // written.
        long before = dir.exists() ? dir.listFiles().length : 0;
        ReflectionTestUtils.invokeMethod(wbsScheduler, "dbBackUp");
        File[] files = dir.listFiles((d, name) -> name.startsWith("mps_") && name.endsWith(".sql"));
        assertThat(files).hasSizeGreaterThan((int) before);
        // The matching file with the latest modification time is taken as this run's dump. It must
        // contain the t_sys_log DDL and the marker row.
        File newest = files[0];
        for (File file : files) {
            newest = file.lastModified() > newest.lastModified() ? file : newest;
        }
        String dump = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
        assertThat(dump).contains("CREATE TABLE `t_sys_log`").contains("dump-marker");
    }

    @Test
    void playTasksRunThroughThePlayModule(CapturedOutput output) {
        // dispatchPlayDownSend is private and called by reflection, while handlerPlayProgramExpire
        // is public. Both are checked only through the lines they print.
        ReflectionTestUtils.invokeMethod(wbsScheduler, "dispatchPlayDownSend");
        wbsScheduler.handlerPlayProgramExpire();
        assertThat(output.getOut()).contains("play module stand-in: dispatchPlayDownSend")
                .contains("play module stand-in: handlerPlayProgramExpire");
    }
}
