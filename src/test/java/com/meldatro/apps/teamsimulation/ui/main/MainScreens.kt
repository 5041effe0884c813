package com.meldatro.apps.teamsimulation.ui.main

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts the launcher activity that the manifest names and waits for the main screen's first draw. */
fun launchMainScreen(): MainFragment {
    val context = RuntimeEnvironment.getApplication()
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(launch.component!!.className) as Class<AppCompatActivity>
    val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
    val fragment = activity.supportFragmentManager.fragments.single() as MainFragment
    idleUntil { fragment.binding!!.totalGameTimeText.text.isNotEmpty() }
    return fragment
}

/** Runs the main looper until condition holds; the fragment redraws from a background coroutine. */
fun idleUntil(condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met")
}

/** Taps view and returns the dialog that it opens. */
fun tapForDialog(view: View): MaterialDialog {
    view.performClick()
    idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog() as MaterialDialog
}
