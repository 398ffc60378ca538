package unnamed;

/**
 * The row a picker wheel has selected; handed to the picker's listener as its selection event.
 */
public class PickerItem extends PickerSelectEvent {
}
