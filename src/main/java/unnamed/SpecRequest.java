/*
 * Extends SpecCall with a method string and a list of SpecParam items, so one object carries both
 * the items and the reply callbacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A spec request as SpecApiManager sends it: the method ("get", "set", "action") and its items.
 */
public class SpecRequest extends SpecCall {
    public final List<SpecParam> params = new ArrayList<>();
    /**
     * Null until setMethod is called; neither constructor sets it.
     */
    public String method;

    /** The properties asked for; an empty key stands for one not asked (e.g. "3.4" off the base). */
    public SpecRequest(String... keys) {
        for (String key : keys) {
            // Empty strings are dropped, e.g. ("1.1", "", "2.3") yields two reads.
            if (!key.isEmpty()) {
                params.add(new SpecParam(key, null, 0));
            }
        }
    }

    public SpecRequest(String key, Object value, int timeout) {
        params.add(new SpecParam(key, value, timeout));
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<SpecParam> getParams() {
        return params;
    }
}
