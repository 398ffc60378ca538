/*
 * Enumerates item layout arrangements, each tied to a fixed int code; fromInt and intValue convert
 * between a constant and its code.
 */
package unnamed;

/****************************
 * @Description: item项布局排列样式
 ****************************/
public enum LayoutMode {
    /** 缩进 */
    COLUMN(0),
    /** 一排 */
    ROW(1),
    /** 缩进 + 一排 */
    ALL(2);

    private final int mIntValue;

    LayoutMode(int intValue) {
        this.mIntValue = intValue;
    }

    /**
     * Maps codes 0, 1 and 2 back to COLUMN, ROW and ALL; any other value, such as 3, throws
     * IllegalArgumentException instead of returning null.
     */
    public static LayoutMode fromInt(int layoutInt) {
        switch (layoutInt) {
            case 0:
                return COLUMN;
            case 1:
                return ROW;
            case 2:
                return ALL;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + layoutInt);
        }
    }

    public int intValue() {
        return mIntValue;
    }
}
