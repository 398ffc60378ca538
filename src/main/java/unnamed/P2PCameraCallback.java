package unnamed;

public interface P2PCameraCallback {
    /**
     * 回调String类型的数据
     */
    void onSnapshot(String data);

    /**
     * 回调int类型的数据
     */
    void onBitrate(int data);

    /**
     * 回调int类型的数据
     */
    void onConnectState(int data);

    /**
     * 回调Integer类型的数据
     */
    void onRecordSeconds(Integer data);

    /**
     * 回调Boolean类型的数据
     */
    void onResolutionChanged(Boolean data);

    /**
     * Like onBitrate and onConnectState, these deliver int data.
     */
    void onStreamCode(int data) ;
    void onTalkState(int data) ;

}
