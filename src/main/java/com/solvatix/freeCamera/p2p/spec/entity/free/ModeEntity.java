/*
 * Carries mode, status, slice, timing and AI event values as public int fields that callers read
 * and write directly, each 0 until assigned. It adds only a toString on top of SpecBaseEntity.
 */
package com.solvatix.freeCamera.p2p.spec.entity.free;

import com.solvatix.freeCamera.p2p.spec.entity.SpecBaseEntity;

public class ModeEntity extends SpecBaseEntity {
    public int mode;

    public int status;

    public int slice;

    public int sliceNum;

    public int curtm;

    public int duration;

    public int interval;

    public int aiType;

    public int st;

    public int  curAienvSt;

    public int  aienvNum;

    public int  curEventType;



    @Override
    public String toString() {
        // curEventType is printed before aiType, out of declaration order.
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
