/*
 * Sends a message to Timber at debug level.
 */
package logger

import timber.log.Timber

object AppLog {
    fun log(message: String) {
        Timber.d(message)
    }
}
