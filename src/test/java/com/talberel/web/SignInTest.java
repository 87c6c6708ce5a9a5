/*
 * Drives sign-in, token checks, session refresh and logout over HTTP and WebSocket against a
 * running server. It checks the state each step leaves in Redis keys under sims:, in
 * t_user.online_status and in t_sys_log. Sessions are keyed by user name and client address, as in
 * sims:user_session:admin:<ip>, with companion refresh_token and repeat_login keys. Tests read and
 * seed these keys directly to reach states a client can't produce quickly, such as an aged token.
 * JwtUtil signs and reads tokens on the test side so claims such as serverIP and currentTimeMillis
 * can be compared with what the server stored, and scheduled jobs are started by invoking their
 * private methods through ReflectionTestUtils.
 */
package com.talberel.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talberel.base.websoket.WebSocketMsgHandler;
import com.talberel.wbs.jwt.JwtUtil;
import com.talberel.web.scheduler.WbsScheduler;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

class SignInTest extends ApiTestSupport {

    @LocalServerPort
    private int port;

    /**
     * Redis pub/sub channel the server listens on for forced logouts; redisMessageEndsSession
     * publishes to it.
     */
    @Value("${redis.logout.channel}")
    private String logoutChannel;

    @Autowired
    private WebSocketMsgHandler webSocketMsgHandler;

    @Autowired
    private WbsScheduler wbsScheduler;

    /**
     * Reads retCode from the JSON body. Most checks compare this code rather than the HTTP status.
     */
    private String code(ResponseEntity<String> response) {
        return json(response).getString("retCode");
    }

    private String get(String path, String token) {
        return code(exchange(HttpMethod.GET, path, token, null, new HttpHeaders()));
    }

    @Test
    void publicKeyIsFreshEachTime() {
        // The two fetches must give different bodies, so each call produces a new key pair instead
        // of returning a stored one.
        String first = rest.getForObject("/keyPair/getPublicKey", String.class);
        assertThat(first).contains("\"retCode\":\"0\"").isNotEqualTo(rest.getForObject("/keyPair/getPublicKey", String.class));
    }

    @Test
    void tryLoginChecksPasswordAndStartsNoSession() throws Exception {
        // tryLogin only checks the password: after it succeeds, no user_session key exists. Once
        // loginAdmin has opened a real session, the same check answers 10008, the code login also
        // gives for an account already signed in.
        assertThat(code(post("/base/user/tryLogin", null, loginBody("admin", ADMIN_PASSWORD)))).isEqualTo("0");
        assertThat(redis.keys("sims:user_session:*")).isEmpty();
        assertThat(code(post("/base/user/tryLogin", null, loginBody("admin", "wrong")))).isEqualTo("10001");
        loginAdmin();
        assertThat(code(post("/base/user/tryLogin", null, loginBody("admin", ADMIN_PASSWORD)))).isEqualTo("10008");
    }

    @Test
    void loginIssuesTokenAndSession() throws Exception {
        ResponseEntity<String> response = post("/base/user/login", null, loginBody("admin", ADMIN_PASSWORD));
        JSONObject body = json(response).getJSONObject("retMsg");
        // The token comes back in the SIMS-TOKEN response header, not in the body.
        String token = response.getHeaders().getFirst("SIMS-TOKEN");

        assertThat(JwtUtil.verify(token)).isTrue();
        assertThat(JwtUtil.getClaim(token, "serverIP")).isEqualTo("localhost");
        assertThat(body.getString("username")).isEqualTo("admin");
        assertThat(body.getJSONArray("menu").toJavaList(JSONObject.class)).extracting(menu -> menu.getString("menuCode"))
                .containsExactly("01", "02", "03");
        assertThat(body.getBoolean("isSetQuestion")).isFalse();
        assertThat(body.getString("clientIP")).isEqualTo("127.0.0.1");
        // The stored refresh value equals this token's currentTimeMillis claim, which ties the
        // Redis entry to this exact token.
        assertThat(redis.opsForValue().get("sims:refresh_token:admin:127.0.0.1"))
                .isEqualTo(JwtUtil.getClaim(token, "currentTimeMillis"));
        assertThat(redis.opsForHash().get("sims:user_session:admin:127.0.0.1", "userName")).isEqualTo("admin");
        assertThat(redis.hasKey("sims:repeat_login:admin:127.0.0.1")).isTrue();
        // Login also marks user 1 online and writes exactly one log row for that user.
        assertThat(jdbc.queryForObject("SELECT online_status FROM t_user WHERE user_id = 1", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT content FROM t_sys_log WHERE user_id = 1", String.class))
                .isEqualTo("用户管理 登录 【主参数:用户名:admin】");
    }

    @Test
    void loginRefusals() throws Exception {
        // Both users get 10106 from login even though their passwords are right. They differ only
        // in the third addUser argument, 1 and 0.
        addUser("fresh", "Mps@12345", 1, false);
        assertThat(code(post("/base/user/login", null, loginBody("fresh", "Mps@12345")))).isEqualTo("10106");
        addUser("first", "First@123", 0, false);
        assertThat(code(post("/base/user/login", null, loginBody("first", "First@123")))).isEqualTo("10106");
        assertThat(code(post("/base/user/login", null, loginBody("admin", "wrong")))).isEqualTo("10001");

        JSONObject body = loginBody("admin", ADMIN_PASSWORD);
        assertThat(code(post("/base/user/login", null, body))).isEqualTo("0");
        // A second login with a new body gets 10008 while the repeat_login key exists.
        assertThat(code(post("/base/user/login", null, loginBody("admin", ADMIN_PASSWORD)))).isEqualTo("10008");
        // Once that key is deleted, replaying the very body object that already succeeded gets
        // 10009 instead. Reusing a login body is therefore refused apart from the repeat-login
        // check.
        redis.delete("sims:repeat_login:admin:127.0.0.1");
        assertThat(code(post("/base/user/login", null, body))).isEqualTo("10009");
    }

    @Test
    void tokenChecks() throws Exception {
        // With no token the server answers HTTP 401 and still sends a JSON body carrying 10006.
        ResponseEntity<String> missing = exchange(HttpMethod.GET, "/base/user/keepLive", null, null, new HttpHeaders());
        assertThat(missing.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(code(missing)).isEqualTo("10006");
        assertThat(get("/base/user/keepLive", "not-a-token")).isEqualTo("10006");

        String token = loginAdmin();
        assertThat(get("/base/user/keepLive", token)).isEqualTo("0");
        HttpHeaders headers = new HttpHeaders();
        headers.set("SIMS-TOKEN", token);
        // Reaches the server by numeric loopback address instead of the host name in the token's
        // serverIP claim. The refusal also removes admin's session key, so the same token then
        // fails on the usual host too.
        ResponseEntity<String> foreign = rest.getRestTemplate().exchange("http://127.0.0.1:" + port + "/mps/base/user/keepLive",
                HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertThat(code(foreign)).isEqualTo("10006");
        assertThat(redis.hasKey("sims:user_session:admin:127.0.0.1")).isFalse();
        assertThat(get("/base/user/keepLive", token)).isEqualTo("10006");
    }

    @Test
    void permissionsComeFromRoles() throws Exception {
        addUser("plain", "Plain@123", 1, false);
        // The plain user logs in but is refused keepLive with 10006 and the no-permission message,
        // while the user named system, created with the same arguments, is allowed.
        ResponseEntity<String> denied = exchange(HttpMethod.GET, "/base/user/keepLive", login("plain", "Plain@123"), null, new HttpHeaders());
        assertThat(code(denied)).isEqualTo("10006");
        assertThat(json(denied).getString("retInfo")).isEqualTo("没有操作权限");

        addUser("system", "System@123", 1, false);
        assertThat(get("/base/user/keepLive", login("system", "System@123"))).isEqualTo("0");
        // The show endpoint returns a plain string body rather than the JSON envelope.
        assertThat(exchange(HttpMethod.GET, "/base/user/show", loginAdmin(), null, new HttpHeaders()).getBody())
                .isEqualTo("这是学生信息");
    }

    @Test
    void keepLiveRefreshesOldTokenAndPushesIt() throws Exception {
        loginAdmin();
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // The token is signed as issued 11 minutes ago, and refresh_token is set to the same time,
        // so the server sees it as the current token. It is old enough that keepLive replaces it.
        String old = String.valueOf(System.currentTimeMillis() - 11 * 60 * 1000L);
        String oldToken = JwtUtil.sign("admin", old, 30, "localhost");
        redis.opsForValue().set("sims:refresh_token:admin:127.0.0.1", old);
        // Two sockets: one with admin's old token, one with another user's token. They check that
        // the refreshed token is pushed only to admin's socket.
        WebSocketSession socket = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                messages.add(message.getPayload());
            }
        }, null, URI.create("ws://localhost:" + port + "/mps/wbsWebSocket?token=" + oldToken)).get(5, TimeUnit.SECONDS);
        BlockingQueue<String> otherMessages = new LinkedBlockingQueue<>();
        WebSocketSession otherSocket = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                otherMessages.add(message.getPayload());
            }
        }, null, URI.create("ws://localhost:" + port + "/mps/wbsWebSocket?token=" + JwtUtil.sign("other", old, 30, "localhost")))
                .get(5, TimeUnit.SECONDS);

        ResponseEntity<String> response = exchange(HttpMethod.GET, "/base/user/keepLive", oldToken, null, new HttpHeaders());
        String newToken = response.getHeaders().getFirst("SIMS-TOKEN");
        assertThat(newToken).isNotNull().isNotEqualTo(oldToken);
        assertThat(redis.opsForValue().get("sims:refresh_token:admin:127.0.0.1"))
                .isEqualTo(JwtUtil.getClaim(newToken, "currentTimeMillis"));
        // The push is a JSON message of type 15 whose data.token equals the new header token; the
        // other socket must receive nothing within one second.
        JSONObject pushed = JSON.parseObject(messages.poll(5, TimeUnit.SECONDS));
        assertThat(pushed.getString("type")).isEqualTo("15");
        assertThat(pushed.getJSONObject("data").getString("token")).isEqualTo(newToken);
        assertThat(otherMessages.poll(1, TimeUnit.SECONDS)).isNull();
        socket.close();
        otherSocket.close();
    }

    @Test
    void idleSessionLogsAutomaticLogoutOnRefresh() throws Exception {
        loginAdmin();
        // Both the refresh time and the session's operateTime are set 40 minutes back. keepLive
        // still answers 0, but the server treats the session as idle: it writes the
        // automatic-logout log row and marks the user offline.
        String old = String.valueOf(System.currentTimeMillis() - 40 * 60 * 1000L);
        redis.opsForValue().set("sims:refresh_token:admin:127.0.0.1", old);
        redis.opsForHash().put("sims:user_session:admin:127.0.0.1", "operateTime", old);
        assertThat(get("/base/user/keepLive", JwtUtil.sign("admin", old, 60, "localhost"))).isEqualTo("0");
        assertThat(jdbc.queryForList("SELECT event FROM t_sys_log", String.class)).contains("自动登出");
        assertThat(jdbc.queryForObject("SELECT online_status FROM t_user WHERE user_id = 1", Integer.class)).isZero();
    }

    @Test
    void logoutEndsTheSessionOnce() throws Exception {
        String token = loginAdmin();
        assertThat(code(post("/base/user/logout", token, null))).isEqualTo("0");
        assertThat(redis.keys("sims:user_session:admin:*")).isEmpty();
        assertThat(jdbc.queryForObject("SELECT online_status FROM t_user WHERE user_id = 1", Integer.class)).isZero();
        assertThat(jdbc.queryForList("SELECT event FROM t_sys_log", String.class)).contains("登出");
        // A second logout with the same token fails, because its session is already gone.
        assertThat(code(post("/base/user/logout", token, null))).isNotEqualTo("0");
    }

    @Test
    void notRoleIsOpenAndUpdateUserStatusNeedsThePermission() throws Exception {
        // notRole answers without any token and returns the no-permission text inside retMsg.info.
        assertThat(json(exchange(HttpMethod.GET, "/base/user/notRole", null, null, new HttpHeaders()))
                .getJSONObject("retMsg").getString("info")).isEqualTo("没有操作权限");
        // is_first_login is set to -1 first, so the later value 1 can only come from the admin's
        // successful call. The anonymous call and the plain user's call must leave it unchanged.
        jdbc.update("UPDATE t_user SET is_first_login = -1 WHERE user_id = 1");
        assertThat(get("/base/user/updateUserStatus/admin", null)).isEqualTo("10006");
        addUser("plain", "Plain@123", 1, false);
        assertThat(get("/base/user/updateUserStatus/admin", login("plain", "Plain@123"))).isEqualTo("10006");
        assertThat(jdbc.queryForObject("SELECT is_first_login FROM t_user WHERE user_id = 1", Integer.class)).isEqualTo(-1);
        assertThat(get("/base/user/updateUserStatus/admin", loginAdmin())).isEqualTo("0");
        assertThat(jdbc.queryForObject("SELECT is_first_login FROM t_user WHERE user_id = 1", Integer.class)).isEqualTo(1);
    }

    @Test
    void redisMessageEndsSession() throws Exception {
        loginAdmin();
        HttpHeaders ipv6 = new HttpHeaders();
        // X-Forwarded-For gives this second admin login an IPv6 client address, so admin then
        // holds two sessions keyed by address.
        ipv6.set("X-Forwarded-For", "2001:db8::5");
        assertThat(code(exchange(HttpMethod.POST, "/base/user/login", null, loginBody("admin", ADMIN_PASSWORD), ipv6))).isEqualTo("0");
        // The ip in the message itself contains colons. The server must still take the whole IPv6
        // address and remove only that session, leaving the loopback one for the second message.
        redis.convertAndSend(logoutChannel, "account:admin,ip:2001:db8::5");
        // Logout by message is asynchronous, hence the polling for up to five seconds.
        await().atMost(Duration.ofSeconds(5)).until(() -> !redis.hasKey("sims:user_session:admin:2001:db8::5"));
        redis.convertAndSend(logoutChannel, "account:admin,ip:127.0.0.1");
        await().atMost(Duration.ofSeconds(5)).until(() -> !redis.hasKey("sims:user_session:admin:127.0.0.1"));
        // The online flag drops to 0 only after the last of admin's sessions is ended.
        await().atMost(Duration.ofSeconds(5)).until(() ->
                jdbc.queryForObject("SELECT online_status FROM t_user WHERE user_id = 1", Integer.class) == 0);
    }

    @Test
    void sockJsAnswersAnotherOrigin() throws Exception {
        // A SockJS info request carrying a foreign Origin still gets 200 with websocket true.
        HttpResponse<String> info = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + port + "/mps/webSocketJS/info")).header("Origin", "http://other.example")
                .build(), HttpResponse.BodyHandlers.ofString());
        assertThat(info.statusCode()).isEqualTo(200);
        assertThat(JSON.parseObject(info.body()).getBoolean("websocket")).isTrue();
    }

    @Test
    void unsignedWebSocketIsClosedAndUsersWithoutSessionGoOffline() throws Exception {
        String token = loginAdmin();
        WebSocketSession good = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler(), null,
                URI.create("ws://localhost:" + port + "/mps/wbsWebSocket?token=" + token)).get(5, TimeUnit.SECONDS);
        WebSocketSession bad = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler(), null,
                URI.create("ws://localhost:" + port + "/mps/wbsWebSocket?token=bad")).get(5, TimeUnit.SECONDS);
        // Captures how the server closes the socket opened without a token; it must be
        // POLICY_VIOLATION.
        CompletableFuture<CloseStatus> noTokenClosed = new CompletableFuture<>();
        WebSocketSession noToken = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
                noTokenClosed.complete(status);
            }
        }, null, URI.create("ws://localhost:" + port + "/mps/wbsWebSocket")).get(5, TimeUnit.SECONDS);
        // closeUnLoginSession is called inside each poll, so a sweep that runs before the server
        // has registered the bad-token connection is retried. The socket with a valid token must
        // stay open through it.
        await().atMost(Duration.ofSeconds(5)).until(() -> {
            webSocketMsgHandler.closeUnLoginSession();
            return !bad.isOpen();
        });
        assertThat(noTokenClosed.get(5, TimeUnit.SECONDS)).isEqualTo(CloseStatus.POLICY_VIOLATION);
        assertThat(good.isOpen()).isTrue();
        good.close();

        addUser("other", "Other@123", 1, false);
        // other is marked online without having any session. updateUserOffline must set it
        // offline, while admin, who has a session, stays online.
        jdbc.update("UPDATE t_user SET online_status = 1 WHERE user_name = 'other'");
        ReflectionTestUtils.invokeMethod(wbsScheduler, "updateUserOffline");
        assertThat(jdbc.queryForList("SELECT user_name FROM t_user WHERE online_status = 1", String.class))
                .isEqualTo(List.of("admin"));
    }
}
