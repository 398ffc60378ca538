package com.xm.sdk.callback;

/**
 * Receives progress of a custom parameter send. The result is one of the constants below, and
 * packet counts are non-zero only for loss and sending.
 */
public interface OnCustomSendCallback {
    /**
     * on_error 错误
     * on_loss 丢包(重发)
     * on_sending 正在发送数据（同时提供已发送的数据包数量和总的数据包数量）
     * on_over 数据发送结束
     * on_timeout 发送超时
     */
    int on_error = 0;
    int on_loss = 1;
    int on_sending = 2;
    int on_over = 3;
    /**
     * on_timeout is the only negative code. dispatchCmdResult in SignaCallback never reports it;
     * it only maps CommId 0 to 3 onto on_error through on_over.
     */
    int on_timeout = -1;
    void onSendResult(int result, int alreadySendDataPacketNum, int totalDataPacketNum);
}
