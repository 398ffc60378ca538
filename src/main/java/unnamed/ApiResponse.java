/*
 * Generic reply envelope with getters only; payload is typed per endpoint and may be absent when
 * the reply carries none.
 */
package unnamed;

/**
 * Envelope of every reply of the app's API: result flag, code (0 = done), message and payload.
 */
public class ApiResponse<T> {
    private boolean result;
    private int code;
    private String msg;
    private T payload;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        // Lists every field, with the payload shown through its own toString.
        return "ApiResponse{result=" + result + ", code=" + code + ", msg='" + msg + "', payload=" + payload + '}';
    }
}
