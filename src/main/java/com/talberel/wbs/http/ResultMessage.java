/*
 * Envelope for every reply: retCode marks success ("0") or failure, retInfo holds the text and
 * retMsg holds the payload. The static factories set all three fields at once. Success always uses
 * "success" as retInfo, while every failure factory leaves retMsg null.
 */
package com.talberel.wbs.http;

/**
 * 统一返回结果
 */
public class ResultMessage<T> {

    public static final String SUCCESS_CODE = "0";

    public static final String FAILED_CODE = "1";

    private String retCode;

    private String retInfo;

    private T retMsg;

    /**
     * The no-argument constructor and the setters let JSON deserializers create an instance and
     * fill it field by field.
     */
    public ResultMessage() {
    }

    public ResultMessage(String retCode, String retInfo, T retMsg) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retMsg = retMsg;
    }

    public static <T> ResultMessage<T> createSuccessResult() {
        return new ResultMessage<>(SUCCESS_CODE, "success", null);
    }

    public static <T> ResultMessage<T> createSuccessResult(T retMsg) {
        return new ResultMessage<>(SUCCESS_CODE, "success", retMsg);
    }

    public static <T> ResultMessage<T> createFailedResult(String retCode, String retInfo) {
        return new ResultMessage<>(retCode, retInfo, null);
    }

    /**
     * Uses the generic failure code "1".
     */
    public static <T> ResultMessage<T> createFailedResult(String retInfo) {
        return new ResultMessage<>(FAILED_CODE, retInfo, null);
    }

    /**
     * Sets only the code; retInfo and retMsg stay null.
     */
    public static <T> ResultMessage<T> createFailedByCode(String retCode) {
        return new ResultMessage<>(retCode, null, null);
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public T getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(T retMsg) {
        this.retMsg = retMsg;
    }
}
