/*
 * Plain data holder for twelve public int fields that extends SpecBaseEntity, with no logic beyond
 * an empty constructor and a toString. Each field starts at 0 until set by the code that fills the
 * object.
 */
package com.ms.spec.entity.free;

import com.ms.spec.entity.SpecBaseEntity;

@SuppressWarnings("all")
public class ModeEntity extends SpecBaseEntity {
    //    [207]界面控制：0：全屏，1：画中画；
//    [208]当前片段索引
//    [209]当前A帧索引
//    [210]当前事件AI类型
//    [211]当前片段总数
//    [212]当前时间（秒）
//    [214]间隔时间（分）
//    [215]AI 找帧字段处理
//    [216]该位表示 当前AI片段类型：0：超时片段，1：AI表示片段
//    [217]找到AI 帧索引或未找到的时间（秒）
//    [218]AI片段总数（可多页）
    public int mode;
    public int status;
    public int slice;
    public int sliceNum;
    public int curtm;
    public int duration;
    public int interval;
    public int curEventType;
    public int aiType;
    public int st;
    public int curAienvSt;
    public int aienvNum;

    public ModeEntity() {
    }

    @Override
    public String toString() {
        // Prints every field by name in declaration order, so a new object gives
        // "ModeEntity{mode=0, status=0, ...}".
        return "ModeEntity{" +
                "mode=" + mode +
                ", status=" + status +
                ", slice=" + slice +
                ", sliceNum=" + sliceNum +
                ", curtm=" + curtm +
                ", duration=" + duration +
                ", interval=" + interval +
                ", curEventType=" + curEventType +
                ", aiType=" + aiType +
                ", st=" + st +
                ", curAienvSt=" + curAienvSt +
                ", aienvNum=" + aienvNum +
                '}';
    }
}
