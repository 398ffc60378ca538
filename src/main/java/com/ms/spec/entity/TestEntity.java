/*
 * Serializable record of a start time, an end time and a type, with a toString that prints all
 * three.
 */
package com.ms.spec.entity;

public class TestEntity extends SpecBaseEntity{
    public long st;
    public long et;
    public int tp;


    @Override
    public String toString() {
        return "TestEntity{" +
                "st=" + st +
                ", et=" + et +
                ", tp=" + tp +
                '}';
    }
}
