/*
 * Tracks open WebSocket sessions by id in a concurrent map, each tagged at connect time with the
 * token from its URI query. sendMessageToUser walks every session and sends to those whose token's
 * account claim equals the given account. closeUnLoginSession closes any session whose token fails
 * verification, has no account claim, or belongs to an account with no Redis session left.
 * Sessions leave the map when the connection closes or when that sweep closes them.
 */
package com.talberel.base.websoket;

import com.talberel.base.util.UserSessionUtils;
import com.talberel.wbs.jwt.JwtUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * WebSocket推送，连接时以 ?token= 携带 SIMS-TOKEN
 */
@Component
public class WebSocketMsgHandler extends TextWebSocketHandler {

    private static final Logger logger = LoggerFactory.getLogger(WebSocketMsgHandler.class);

    private final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();

    @Autowired
    private UserSessionUtils userSessionUtils;

    @Override
    public void afterConnectionEstablished(WebSocketSession session) {
        String token = session.getUri() == null ? null
                : UriComponentsBuilder.fromUri(session.getUri()).build().getQueryParams().getFirst("token");
        // A missing token is stored as an empty string, so every session carries a String token
        // attribute.
        session.getAttributes().put("token", token == null ? "" : token);
        sessions.put(session.getId(), session);
        logger.info("websocket session [{}] opened, account:[{}]", session.getId(), JwtUtil.getClaim(token, "account"));
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
        sessions.remove(session.getId());
    }

    public void sendMessageToUser(String account, TextMessage message) {
        // Iterating a ConcurrentHashMap view tolerates sessions being added or removed during the
        // loop.
        for (WebSocketSession session : sessions.values()) {
            try {
                if (session.isOpen() && account.equals(JwtUtil.getClaim((String) session.getAttributes().get("token"), "account"))) {
                    // Locks on the session so that two threads never write frames to the same
                    // socket at once.
                    synchronized (session) {
                        session.sendMessage(message);
                    }
                }
            } catch (IOException e) {
                // A failed send is logged and the loop continues with the remaining sessions.
                logger.error("send message to session [{}] failed", session.getId(), e);
            }
        }
    }

    /**
     * 关闭令牌无效或账号已无用户会话的连接
     */
    public void closeUnLoginSession() {
        for (WebSocketSession session : sessions.values()) {
            String token = (String) session.getAttributes().get("token");
            String account = JwtUtil.getClaim(token, "account");
            // Because of short-circuiting, the Redis session count is queried only when the token
            // verifies and carries an account.
            if (!JwtUtil.verify(token) || account == null || userSessionUtils.getUserSessionCount(account) <= 0) {
                try {
                    session.close(CloseStatus.POLICY_VIOLATION);
                } catch (IOException e) {
                    logger.error("close session [{}] failed", session.getId(), e);
                }
                // The session is removed from the map even when close throws, so the sweep does
                // not try it again.
                sessions.remove(session.getId());
            }
        }
    }
}
