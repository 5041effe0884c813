/*
 * Resolves string resources, plain or with format arguments, through one stored context.
 */
package resource

import android.content.Context
import androidx.annotation.StringRes

/** Strings for code that holds no context; the app sets context when it starts. */
object ResourceStrings {
    /**
     * Reading this before TeamSimulationApplication.onCreate sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
}
