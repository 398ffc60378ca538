/*
 * Reply item built by SpecService.parse: the matched SpecCmd (null when nothing matches), the
 * decoded value, and the item's code, 0 when absent.
 */
package com.ms.spec;

public class SpecResModel<T> extends SpecModel<T> {
    public int code;
    public boolean timeout;

    public SpecResModel(SpecCmd cmd, T data, int code) {
        super(cmd, data);
        this.code = code;
    }

    @Override
    public String toString() {
        return "SpecResModel{" +
                "cmd=" + cmd +
                ", data=" + data +
                ", code=" + code +
                ", timeout=" + timeout +
                '}';
    }
}
