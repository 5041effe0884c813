/*
 * Formats integers for display with thousands grouping.
 */
package common.utils

import java.text.DecimalFormat

object NumberFormatter {
    /** Groups thousands: 1234 gives "1,234". */
    fun format(number: Int): String? = DecimalFormat("#,###").format(number)
}
