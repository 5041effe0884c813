/*
 * Text view that serves as the back-to-top arrow; the main screen toggles it through
 * setVisibleArrow.
 */
package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The main screen's button back to the top, shown only while the screen is scrolled down. */
class ScrollArrowView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** View.VISIBLE or View.GONE. */
    fun setVisibleArrow(visibility: Int) {
        // GONE also frees the arrow's layout space.
        this.visibility = visibility
    }
}
