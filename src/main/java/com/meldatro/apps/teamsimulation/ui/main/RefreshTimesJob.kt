/*
 * Redraws every settings label on MainFragment from its current calculationData. That covers the
 * three times, the team count, which team blocks are visible for that count, the four per-team
 * counts and the playing count. It touches views, so it must run on the main thread, as
 * updateCalculationData arranges.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.view.View
import com.meldatro.apps.teamsimulation.R
import common.utils.UiUtils

/**
 * Keeps only the fragment. Each run reads calculationData afresh, so it shows whatever object is
 * set when it runs, not when it was created.
 */
internal class RefreshTimesJob(private val fragment: MainFragment) {

    /**
     * All three TimeData values must be non-null, because each hours check uses !!. A null throws
     * before the remaining labels are set.
     */
    fun run() {
        //전체게임 시간
        var time: String =
            String.format("%02d:%02d", fragment.calculationData.totalGameTimeData?.minutes, fragment.calculationData.totalGameTimeData?.seconds)

        // Same rule as formatTime: mm:ss unless hours is above zero. For example, 0 h 45 m 0 s
        // gives "45:00" and 2 h 0 m 5 s gives "02:00:05".
        if (fragment.calculationData.totalGameTimeData?.hours!! > 0) {
            time = String.format(
                "%02d:%02d:%02d",
                fragment.calculationData.totalGameTimeData?.hours,
                fragment.calculationData.totalGameTimeData?.minutes,
                fragment.calculationData.totalGameTimeData?.seconds
            )
        }

        // 화면표시
        fragment.binding?.totalGameTimeText?.let {
            it.text = time
        }

        //전반시간 설정 표시세팅
        var game1Time: String =
            String.format("%02d:%02d", fragment.calculationData.game1DurationTimeData?.minutes, fragment.calculationData.game1DurationTimeData?.seconds)
        // Same hours check as above, applied to the first game duration.
        if (fragment.calculationData.game1DurationTimeData?.hours!! > 0) {
            game1Time = String.format(
                "%02d:%02d:%02d",
                fragment.calculationData.game1DurationTimeData?.hours,
                fragment.calculationData.game1DurationTimeData?.minutes,
                fragment.calculationData.game1DurationTimeData?.seconds
            )
        }

        // 화면표시
        fragment.binding?.game1DurationTimeText?.let {
            it.text = game1Time
        }

        //휴식시간 설정 표시세팅
        var breakTime: String =
            String.format("%02d:%02d", fragment.calculationData.breakTimeData?.minutes, fragment.calculationData.breakTimeData?.seconds)
        // Same hours check as above, applied to the break time.
        if (fragment.calculationData.breakTimeData?.hours!! > 0) {
            breakTime = String.format(
                "%02d:%02d:%02d",
                fragment.calculationData.breakTimeData?.hours,
                fragment.calculationData.breakTimeData?.minutes,
                fragment.calculationData.breakTimeData?.seconds
            )
        }
        // 화면표시
        fragment.binding?.breakTimeText?.let {
            it.text = breakTime
        }

        // 팀수 화면표시
        fragment.binding?.totalTeamsText?.let {
            it.text =
                fragment.getString(R.string.main_total_teams_count, UiUtils.currencyFormat(fragment.calculationData.totalNumberOfTeams))
        }
        // 팀수에 따른 UI변경
        if (fragment.calculationData.totalNumberOfTeams == 2) {
            fragment.binding?.team1Layout?.visibility = View.VISIBLE
            fragment.binding?.team2Layout?.visibility = View.VISIBLE
            fragment.binding?.team3Layout?.visibility = View.GONE
            fragment.binding?.team4Layout?.visibility = View.GONE
        } else if (fragment.calculationData.totalNumberOfTeams == 3) {
            fragment.binding?.team1Layout?.visibility = View.VISIBLE
            fragment.binding?.team2Layout?.visibility = View.VISIBLE
            fragment.binding?.team3Layout?.visibility = View.VISIBLE
            fragment.binding?.team4Layout?.visibility = View.GONE
        } else if (fragment.calculationData.totalNumberOfTeams == 4) {
            fragment.binding?.team1Layout?.visibility = View.VISIBLE
            fragment.binding?.team2Layout?.visibility = View.VISIBLE
            fragment.binding?.team3Layout?.visibility = View.VISIBLE
            fragment.binding?.team4Layout?.visibility = View.VISIBLE
        }

        // 팀별 인원 세팅
        fragment.binding?.team1PeopleText?.let {
            // All four team labels are filled even when hidden, so numberOfPeoplePerTeamList needs
            // at least four entries or the indexing throws.
            it.text =
                fragment.getString(R.string.main_total_people_per_team, UiUtils.currencyFormat(fragment.calculationData.numberOfPeoplePerTeamList[0]))
        }
        fragment.binding?.team2PeopleText?.let {
            it.text =
                fragment.getString(R.string.main_total_people_per_team, UiUtils.currencyFormat(fragment.calculationData.numberOfPeoplePerTeamList[1]))
        }
        fragment.binding?.team3PeopleText?.let {
            it.text =
                fragment.getString(R.string.main_total_people_per_team, UiUtils.currencyFormat(fragment.calculationData.numberOfPeoplePerTeamList[2]))
        }
        fragment.binding?.team4PeopleText?.let {
            it.text =
                fragment.getString(R.string.main_total_people_per_team, UiUtils.currencyFormat(fragment.calculationData.numberOfPeoplePerTeamList[3]))
        }

        // 경기참여 인원설정 표시세팅
        fragment.binding?.playingPeopleText?.let {
            // Uses the same per-team string resource as the team labels, with the playing count.
            it.text =
                fragment.getString(R.string.main_total_people_per_team, UiUtils.currencyFormat(fragment.calculationData.numberOfPeoplePlaying))
        }

    }

}
