/*
 * Holds three independent int fields set through setters, with getters for first and second; the
 * class derives and checks nothing.
 */
package com.p2p;

public class StateHolder {
    private int first;
    private int second;
    private int third;

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
