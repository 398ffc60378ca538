/*
 * A single-method callback, so a lambda can serve as a picker's listener.
 */
package unnamed;

/**
 * Gets a picker's selection each time its wheel stops on a row.
 */
public interface OnPickerSelectedListener {
    void onSelected(PickerSelectEvent event);
}
