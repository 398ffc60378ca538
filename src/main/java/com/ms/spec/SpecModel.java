/*
 * Request payload pairing a SpecCmd with optional typed data, which send writes as "value".
 */
package com.ms.spec;

public class SpecModel<T> {
    public SpecCmd cmd;
    public T data;
    public String id;

    public SpecModel(SpecCmd cmd) {
        this.cmd = cmd;
    }

    public SpecModel(SpecCmd cmd, T data) {
        this.cmd = cmd;
        this.data = data;
    }

    public SpecModel() {
    }
}
