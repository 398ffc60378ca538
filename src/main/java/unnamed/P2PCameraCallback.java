package unnamed;

public interface P2PCameraCallback {
    /**
     * 回调String类型的数据
     */
    void onString(String data);

    /**
     * 回调int类型的数据
     */
    void onIntA(int data);

    /**
     * 回调int类型的数据
     */
    void onIntB(int data);

    /**
     * 回调Integer类型的数据
     */
    void onInteger(Integer data);

    /**
     * 回调Boolean类型的数据
     */
    void onBoolean(Boolean data);

    /**
     * Like onIntA and onIntB, these deliver int data.
     */
    void onIntC(int data) ;
    void onIntD(int data) ;

}
