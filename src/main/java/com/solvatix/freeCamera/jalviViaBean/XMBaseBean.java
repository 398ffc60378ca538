/*
 * Generic response envelope that pairs a success flag, an int code and a message with a payload of
 * type T, all read and written through getters and setters.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class XMBaseBean<T> {

    private boolean result;
    private int code;
    private String msg;
    /**
     * Unlike the other three fields, payload is public, so callers can read or assign it directly
     * as well as through getPayload and setPayload.
     */
    public  T payload;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getPayload() {
        return payload;
    }

    public boolean isResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * The payload is printed through its own toString inside single quotes, so a null payload
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "BaseRes{" +
            "result=" + result +
            ", code=" + code +
            ", msg='" + msg + '\'' +
            ", payload='" + payload + '\'' +
            '}';
    }
}
