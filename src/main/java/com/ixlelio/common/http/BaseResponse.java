/*
 * Common reply fields. A code of 0 is success, and any other code counts as a failure.
 */
package com.ixlelio.common.http;

/**
 * Envelope of the MX service's replies; subclasses add their data field.
 */
public class BaseResponse {
    public int code;
    public String msg;

    public boolean isSucess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "'}";
    }
}
