/*
 * Holds one WebSocket message as a type string, a text message and an untyped data payload. It can
 * be built in one step with the three-argument constructor, or empty and then filled through
 * setters.
 */
package com.talberel.base.bo;

/**
 * WebSocket消息
 */
public class WebSocketMsgBO {

    private String type;

    private String msg;

    private Object data;

    public WebSocketMsgBO() {
    }

    public WebSocketMsgBO(String type, String msg, Object data) {
        this.type = type;
        this.msg = msg;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
