/*
 * Lays three NumberPickers side by side in a centred horizontal row and reads their values back as
 * a TimeData.
 */
package widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import model.TimeData

/**
 * The time dialogs' view: hours, minutes and seconds pickers, left to right, starting from
 * timeData (zero when it is null).
 */
class TimeInputView(context: Context, timeData: TimeData?) : LinearLayout(context) {

    /**
     * Declaration order fixes children 0, 1 and 2 as hours, minutes and seconds, which the tests
     * index into; hours stop at 23.
     */
    private val hourPicker = addPicker(23, timeData?.hours ?: 0)
    private val minutePicker = addPicker(59, timeData?.minutes ?: 0)
    private val secondPicker = addPicker(59, timeData?.seconds ?: 0)

    /** The time set in the pickers; clearing the focus first commits a number still being typed. */
    val mTimeData: TimeData
        get() {
            clearFocus()
            return TimeData(hourPicker.value, minutePicker.value, secondPicker.value)
        }

    init {
        gravity = Gravity.CENTER
    }

    private fun addPicker(maxValue: Int, value: Int): NumberPicker {
        val picker = NumberPicker(context)
        picker.maxValue = maxValue
        // maxValue is set first because NumberPicker clamps value into its range, which is 0 to 0
        // by default.
        picker.value = value
        addView(picker)
        return picker
    }
}
