/*
 * Shared base for integration tests that start the application on a random port. Before each test
 * it clears cached state and test rows, keeping only user 1. Its helpers add users, encrypt a
 * password with a fresh public key the way a client does, post JSON with an optional SIMS-TOKEN
 * header, and return the token issued on sign-in.
 */
package com.talberel.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the program against the real MariaDB and Redis and signs in the way a client does.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {

    protected static final String ADMIN_PASSWORD = "Admin@123";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected StringRedisTemplate redis;

    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void cleanState() {
        // Removes every key starting with sims, which covers the repeated-login locks built from
        // Constants.USER_REPEAT_LOGIN.
        Set<String> keys = redis.keys("sims*");
        if (keys != null && !keys.isEmpty()) {
            redis.delete(keys);
        }
        jdbc.update("DELETE FROM t_sys_log");
        jdbc.update("DELETE FROM t_group");
        jdbc.update("DELETE FROM t_device");
        // Role rows are deleted before user rows so no role is left pointing at a deleted user;
        // user 1 and its role survive.
        jdbc.update("DELETE FROM t_user_role WHERE user_id > 1");
        jdbc.update("DELETE FROM t_user WHERE user_id > 1");
        // Resets user 1 to offline and first-login, so every test starts from the same sign-in
        // state.
        jdbc.update("UPDATE t_user SET online_status = 0, is_first_login = 1 WHERE user_id = 1");
    }

    protected void addUser(String name, String password, int isFirstLogin, boolean admin) {
        // The password is stored as its SHA-256 hex digest, and the user is placed in department
        // 3301.
        jdbc.update("INSERT INTO t_user (user_name, password, department_code, is_first_login) VALUES (?, ?, '3301', ?)",
                name, DigestUtils.sha256Hex(password), isFirstLogin);
        if (admin) {
            // Grants role 1 by looking the new user up by name; if names are duplicated, each
            // matching user gets the role.
            jdbc.update("INSERT INTO t_user_role (user_id, role_id) SELECT user_id, 1 FROM t_user WHERE user_name = ?", name);
        }
    }

    /** Body of a sign-in request: the password encrypted with a fresh public key. */
    protected JSONObject loginBody(String username, String password) throws Exception {
        // A new public key is fetched on every call from retMsg.publicKey and sent back in the
        // body beside the ciphertext.
        String publicKey = JSON.parseObject(rest.getForObject("/keyPair/getPublicKey", String.class))
                .getJSONObject("retMsg").getString("publicKey");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        JSONObject body = new JSONObject();
        body.put("username", username);
        body.put("password", Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8))));
        body.put("publicKey", publicKey);
        return body;
    }

    protected ResponseEntity<String> post(String path, String token, Object body) {
        return exchange(HttpMethod.POST, path, token, body, new HttpHeaders());
    }

    protected ResponseEntity<String> exchange(HttpMethod method, String path, String token, Object body, HttpHeaders headers) {
        // Sets headers on the caller's object, so any HttpHeaders passed in is changed by the
        // call.
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set("SIMS-TOKEN", token);
        }
        return rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    protected JSONObject json(ResponseEntity<String> response) {
        return JSON.parseObject(response.getBody());
    }

    /** Signs in and returns the SIMS-TOKEN. */
    protected String login(String username, String password) throws Exception {
        ResponseEntity<String> response = post("/base/user/login", null, loginBody(username, password));
        // Returns null when the reply carries no SIMS-TOKEN header.
        return response.getHeaders().getFirst("SIMS-TOKEN");
    }

    protected String loginAdmin() throws Exception {
        return login("admin", ADMIN_PASSWORD);
    }
}
