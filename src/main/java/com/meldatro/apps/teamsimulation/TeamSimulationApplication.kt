/*
 * Prepares app-wide state at start: ResourceStrings gets its context before any screen reads
 * strings, and Timber logs to logcat.
 */
package com.meldatro.apps.teamsimulation

import android.app.Application
import resource.ResourceStrings
import timber.log.Timber

class TeamSimulationApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ResourceStrings.context = this
        Timber.plant(Timber.DebugTree())
    }
}
