/*
 * Display names for eight common device commands, in a fixed order.
 */
package com.ms.jalvivia_sdk;

public class ConsS {
    // 公共指令名称
    public static final String[] PublicSP = new String[]{"开启视频流", "关闭视频流", "开启音频流", "关闭音频流",
            "开启对讲", "关闭对讲", "获取当天录像列表", "回放指定录像文件"};
}
