/*
 * Prints the main screen's starting state: team count, each team row with whether it is visible
 * and its player count, players on the field, the three times and both button labels.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: Robolectric hosts the app, starts its launcher activity and this
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val binding = launchMainScreen().binding!!
        val teams = listOf(binding.team1Layout, binding.team2Layout, binding.team3Layout, binding.team4Layout)
        val teamTexts = listOf(binding.team1PeopleText, binding.team2PeopleText, binding.team3PeopleText, binding.team4PeopleText)
        println("팀수: ${binding.totalTeamsText.text}")
        // Only VISIBLE counts as shown, so GONE or INVISIBLE prints hidden; index + 1 numbers the
        // teams from 1 as on screen.
        teams.forEachIndexed { index, layout ->
            val shown = if (layout.visibility == View.VISIBLE) "shown" else "hidden"
            println("팀 ${index + 1} ($shown): ${teamTexts[index].text}")
        }
        println("경기참여 인원: ${binding.playingPeopleText.text}")
        println("게임총시간: ${binding.totalGameTimeText.text}")
        println("1선수교체시간: ${binding.game1DurationTimeText.text}")
        println("휴식시간: ${binding.breakTimeText.text}")
        println("[${binding.calculateButton.text}] [${binding.resetButton.text}]")
    }
}
