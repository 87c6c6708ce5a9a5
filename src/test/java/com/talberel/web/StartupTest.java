/*
 * Checks server behaviour outside single requests: the Swagger document, the startup and shutdown
 * hooks that clear and fill Redis, and message language chosen from Accept-Language. The startup
 * and shutdown beans are called directly, so the test sets their order: redisInitConf.run clears
 * keys before baseDataLoadConfiguration.run writes base codes and the app version.
 */
package com.talberel.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.talberel.web.conf.BaseDataLoadConfiguration;
import com.talberel.web.conf.RedisInitConf;
import com.talberel.web.conf.ShutDownServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class StartupTest extends ApiTestSupport {

    @Autowired
    private RedisInitConf redisInitConf;

    @Autowired
    private BaseDataLoadConfiguration baseDataLoadConfiguration;

    @Autowired
    private ShutDownServiceImpl shutDownService;

    @Test
    void swaggerDocumentsTheFiveControllers() {
        JSONObject docs = JSONObject.parseObject(rest.getForObject("/v2/api-docs", String.class));
        assertThat(docs.getString("swagger")).isEqualTo("2.0");
        // The tag list must contain the five controller names, though other tags may appear too.
        assertThat(docs.getJSONArray("tags").toJavaList(JSONObject.class)).extracting(tag -> tag.getString("name"))
                .contains("分组", "秘钥对管理", "日志管理", "登陆管理", "天气管理");
        assertThat(rest.getForEntity("/swagger-ui.html", String.class).getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void startClearsCacheThenLoadsBaseData() throws Exception {
        // A key placed under sims: before run shows that run removes keys with that prefix.
        redis.opsForValue().set("sims:x", "1");
        redisInitConf.run();
        assertThat(redis.hasKey("sims:x")).isFalse();
        baseDataLoadConfiguration.run();
        // Base data lands as a Redis hash per code type plus a JSON string holding the app
        // version.
        assertThat(redis.opsForHash().get("sims:base_code:group_type", "1")).isEqualTo("设备分组");
        assertThat(JSONObject.parseObject(redis.opsForValue().get("sims:app_version")).getString("versionName"))
                .isEqualTo("3.0.1");
    }

    @Test
    void stopClearsCache() {
        redis.opsForValue().set("sims:user_session:x:1", "1");
        // After preDestroy no sims: key remains, session keys included.
        shutDownService.preDestroy();
        assertThat(redis.keys("sims:*")).isEmpty();
    }

    @Test
    void messagesFollowTheRequestLanguage() throws Exception {
        HttpHeaders english = new HttpHeaders();
        english.set("Accept-Language", "en-US,en");
        // With English in Accept-Language the token refusal comes back in English; with no header
        // the Chinese text is the default.
        assertThat(json(exchange(HttpMethod.GET, "/base/user/keepLive", "bad", null, english)).getString("retInfo"))
                .isEqualTo("The user has no access");
        assertThat(json(exchange(HttpMethod.GET, "/base/user/keepLive", "bad", null, new HttpHeaders())).getString("retInfo"))
                .isEqualTo("用户无访问权限");
        english = new HttpHeaders();
        english.set("Accept-Language", "en-US,en");
        // An empty insert body fails validation with 1001, and its message follows the request
        // language as well.
        JSONObject invalid = json(exchange(HttpMethod.POST, "/group/insertGroup", loginAdmin(), new JSONObject(), english));
        assertThat(invalid.getString("retCode")).isEqualTo("1001");
        assertThat(invalid.getString("retInfo")).isEqualTo("Invalid parameters");
    }
}
