package unnamed;

import com.solvatix.freeCamera.react.views.picker.view.ReturnData;

/**
 * The selection RCTPickerView reports to JS as "onPickerSelect" (selectedValue, selectedIndex).
 */
public class PickerSelectEvent extends ReturnData {
}
