/*
 * Shared Robolectric helpers for the ui tests: start the launcher activity, wait for its
 * MainFragment to draw, run the main looper until a condition holds, and open a dialog by tapping
 * a view.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starts the launcher activity that the manifest names. */
fun startLauncherActivity(): ActivityController<AppCompatActivity> {
    val context = RuntimeEnvironment.getApplication()
    // Tests follow whatever activity the manifest's launch intent names.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(launch.component!!.className) as Class<AppCompatActivity>
    return Robolectric.buildActivity(activityClass, launch).setup()
}

/** Waits for the main screen's first draw in the launcher activity. */
fun launchMainScreen(controller: ActivityController<AppCompatActivity> = startLauncherActivity()): MainFragment {
    // single() fails unless exactly one fragment is attached; a non-empty total time text marks
    // the first draw.
    val fragment = controller.get().supportFragmentManager.fragments.single() as MainFragment
    idleUntil { fragment.binding!!.totalGameTimeText.text.isNotEmpty() }
    return fragment
}

/** Runs the main looper until condition holds; the fragment redraws from a background coroutine. */
fun idleUntil(condition: () -> Boolean) {
    // Up to 200 rounds with 10 ms sleeps, about two seconds, before failing.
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
    // getLatestDialog is the most recently created dialog; the looper runs until it is showing.
    idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog() as MaterialDialog
}
