package unnamed;

import androidx.annotation.NonNull;

/**
 * siid、piid、aiid、eiid ：Int 类型
 */
public class SpecResponse {
    /**
     * Stays -1 until a code is assigned.
     */
    public int code = -1;
    public int siid;
    public int piid;
    public int aiid;
    public int eiid;
    public String value;
    public String spec;
    /**
     * "siid.piid" (or aiid/eiid) of the item, e.g. "8.5", in the form the requests name it.
     */
    public String propId;

    @NonNull
    @Override
    public String toString() {
        // Strings are inserted unescaped, so a null value or spec prints as "null" inside quotes.
        return "{" +
                "\"code\":" + code +
                ", \"siid\":" + siid +
                ", \"piid\":" + piid +
                ", \"aiid\":" + aiid +
                ", \"eiid\":" + eiid +
                ", \"value\":\"" + value + "\"" +
                ", \"spec\":\"" + spec + "\"" +
                "}";
    }
}
