/*
 * Enables Spring WebSocket support and registers the one injected WebSocketMsgHandler at two
 * endpoints. /wbsWebSocket takes plain WebSocket connections, and /webSocketJS adds a SockJS
 * fallback. Both accept any origin. A ThreadPoolTaskScheduler bean is also declared.
 */
package com.talberel.web.conf;

import com.talberel.base.websoket.WebSocketMsgHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * @description: webSocket配置
 **/
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {
    @Autowired
    private WebSocketMsgHandler webSocketMsgHandler;

    //注册WebSocket处理器
    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // The same handler instance serves both endpoints, so its state is shared by plain and
        // SockJS clients.
        registry.addHandler(webSocketMsgHandler, "/wbsWebSocket").setAllowedOrigins("*");
        /**
         *  允许使用socketJs方式访问，访问点为/webSocketJS,允许跨域
         */

        registry.addHandler(webSocketMsgHandler, "/webSocketJS").setAllowedOriginPatterns("*").withSockJS();
    }

    /**
     * 注册任务调度器
     */
    @Bean
    public ThreadPoolTaskScheduler taskScheduler() {
        // Uses defaults, so the scheduler runs one thread unless it is configured elsewhere.
        return new ThreadPoolTaskScheduler();
    }
}
