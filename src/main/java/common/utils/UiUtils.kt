/*
 * Small view helpers: drop focus and hide the soft keyboard, format money-style amounts through
 * NumberFormatter, and give a one-shot vibration.
 */
package common.utils

import android.app.Activity
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.inputmethod.InputMethodManager

object UiUtils {
    /** Takes the focus, and the keyboard with it, off the screen that context shows. */
    fun clear(context: Context) {
        // A non-activity context or no focused view makes this a no-op.
        val focused = (context as? Activity)?.currentFocus ?: return
        focused.clearFocus()
        context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    fun currencyFormat(number: Int): String = NumberFormatter.format(number)!!

    fun vibrate(context: Context, milliseconds: Long) {
        // With no vibrator service nothing is called; DEFAULT_AMPLITUDE leaves the strength to the
        // device.
        context.getSystemService(Vibrator::class.java)
            ?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
