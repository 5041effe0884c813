/*
 * Holds the settings for splitting teams across a timed session (total time, one game's length,
 * break length, team count, roster sizes, people on the field) and turns them into printable text.
 * startCalculationResult first builds a timeline of alternating game and break slots. It then
 * fills input with a summary of the settings and result with, for every game, which two teams and
 * which of their players take the field, followed by each player's total play count.
 * isCalculationCheck checks the times that the timeline loop relies on, and the text getters only
 * read what the last startCalculationResult stored. Jackson maps the fields to and from JSON
 * through toJsonString.
 */
package com.meldatro.apps.teamsimulation.data

import model.TimeSlot
import model.TimeData
import logger.AppLog
import resource.ResourceStrings
import common.utils.NumberFormatter
import common.utils.JsonHelper
import com.meldatro.apps.teamsimulation.R
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * When reading JSON, Jackson skips unknown keys; when writing, it leaves out fields that are null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class CalculationData : Serializable {

    /**
     * Only 2, 3 and 4 get per-team lines in the summary. The value also sets how many count lists
     * are built, so numberOfPeoplePerTeamList needs at least this many entries.
     */
    @JsonProperty("totalNumberOfTeams")
    var totalNumberOfTeams: Int = 2

    /**
     * Stored under the JSON key numberOfPeoplePerTeam. Index 0 is team A, index 1 is team B, and
     * so on.
     */
    @JsonProperty("numberOfPeoplePerTeam")
    var numberOfPeoplePerTeamList: MutableList<Int> = mutableListOf()

    /**
     * This is the total for both teams on the field and is halved per team, so 12 puts 6 from each
     * of the two playing teams on the field.
     */
    @JsonProperty("numberOfPeoplePlaying")
    var numberOfPeoplePlaying: Int = 0

    /**
     * Rebuilt by every startCalculationResult: one inner list per team and one entry per player,
     * holding how many games that player was put on the field.
     */
    @JsonProperty("numberOfPeoplePerTeamCountList")
    var numberOfPeoplePerTeamCountList: MutableList<MutableList<Int>> = mutableListOf()

    /**
     * Set by startCalculationResult to the settings summary text.
     */
    @JsonProperty("input")
    var input: String = ""

    /**
     * Set by startCalculationResult to the schedule and the play-count totals.
     */
    @JsonProperty("result")
    var result: String = ""

    @JsonProperty("totalGameTime")
    var totalGameTimeData: TimeData? = null

    @JsonProperty("game1DurationTime")
    var game1DurationTimeData: TimeData? = null

    @JsonProperty("breakTime")
    var breakTimeData: TimeData? = null

    /**
     * Replaces the property defaults: four roster sizes of 6, 12 on the field, 2 teams, and fresh
     * TimeData objects so the time fields are non-null right after construction.
     */
    init {
        numberOfPeoplePerTeamList = mutableListOf<Int>(6, 6, 6, 6)
        numberOfPeoplePlaying = 12
        numberOfPeoplePerTeamCountList = mutableListOf()
        input = ""
        result = ""
        totalGameTimeData = TimeData()
        game1DurationTimeData = TimeData()
        breakTimeData = TimeData()
        totalNumberOfTeams = 2
    }

    @JsonIgnore
    fun getMainResultContents(): String {
        return StringBuffer().apply {
            append(input).append("\n\n")
            append(result)
        }.toString()
    }

    /**
     * Prefixes the main contents with the home title label in square brackets on its own line.
     */
    @JsonIgnore
    fun getCalculationResultShareText(): String {
        return StringBuffer().apply {
            append("[").append(ResourceStrings.getString(R.string.home_title_label)).append("]")
            append("\n")
            append(getMainResultContents())
        }.toString()
    }

    /**
     * The checks run in order and the first failure is returned. A null time object skips its zero
     * check but then throws at the !! comparison below.
     */
    @JsonIgnore
    fun isCalculationCheck(): Int {
        // 0: 결과 있음
        // 1: 게임총시간을 입력해 주십시요.
        // 2: 1선수교체시간을 입력해 주십시요.
        // 3: 1선수교체시간보다 게임총시간이 짧습니다.

        if ((totalGameTimeData != null && (totalGameTimeData?.hours()) == 0)
            && (totalGameTimeData != null && (totalGameTimeData?.minutes()) == 0)
            && (totalGameTimeData != null && (totalGameTimeData?.seconds()) == 0)
        ) {
            // Only a time whose hours, minutes and seconds are all zero counts as missing.
            return 1
        }

        if ((game1DurationTimeData != null && (game1DurationTimeData?.hours()) == 0)
            && (game1DurationTimeData != null && (game1DurationTimeData?.minutes()) == 0)
            && (game1DurationTimeData != null && (game1DurationTimeData?.seconds()) == 0)
        ) {
            return 2
        }

        // Equal totals pass, so 600 seconds of total time with a 600-second game returns 0 and
        // gives exactly one game.
        if (totalGameTimeData?.totalSeconds()!! < game1DurationTimeData?.totalSeconds()!!) {
            return 3
        }

        return 0
    }

    /**
     * The timeline loop advances only by the game and break durations, so it needs the nonzero
     * game time that isCalculationCheck checks for.
     */
    @JsonIgnore
    fun startCalculationResult() {
        AppLog.log("startCalculationResult")
        val input = StringBuffer()
        val result = StringBuffer()

        val timeList = mutableListOf<TimeSlot>()

        // Alternate game and break slots until the total game time is filled
        var startTime = 0
        // The last game slot is not cut at the total. For example, total 1500 s, game 600 s and
        // break 120 s give game 0–600, break 600–720, game 720–1320, break 1320–1440 and game
        // 1440–2040.
        while (startTime < totalGameTimeData?.totalSeconds()!!) {

            // A new game starts where the last slot ended, which is after the break when one was
            // added.
            val gameStartTime = if (timeList.isNotEmpty()) {
                timeList.last().endTime()
            } else {
                0
            }

            // Games and breaks are numbered separately, starting at 1, by counting the slots of
            // the same type already in the list.
            val gameCount = timeList.filter { it.type() == "GAME_TIME" }.size
            val endTime = gameStartTime + game1DurationTimeData?.totalSeconds()!!

            val gameSlot = TimeSlot(gameStartTime, endTime, "GAME_TIME", gameCount + 1)
            timeList.add(gameSlot)

            startTime = timeList.last().endTime()

            // A break is added only if time is left after the game, so the timeline always ends
            // with a game.
            if (startTime < totalGameTimeData?.totalSeconds()!!) {
                val breakCount = timeList.filter { it.type() == "BREAK_TIME" }.size

                // With a zero break no break slot is made and games follow one another directly.
                if (breakTimeData?.totalSeconds()!! != 0) {
                    startTime += breakTimeData?.totalSeconds()!!

                    // The slot runs from the end of the game to the start time that was just
                    // advanced.
                    val breakSlot = TimeSlot(startTime - breakTimeData?.totalSeconds()!!, startTime, "BREAK_TIME", breakCount + 1)
                    timeList.add(breakSlot)
                }
                startTime = timeList.last().endTime()
            }
        }

        input.append(ResourceStrings.getString(R.string.calculation_result_game_contents_label))
            .append("\n")
            .append("- ").append(ResourceStrings.getString(R.string.total_game_time_result_label)).append(" : ")

        // Times show as mm:ss and switch to hh:mm:ss only when hours are nonzero, e.g. 0h 5m 30s
        // gives "05:30" and 1h 5m 0s gives "01:05:00".
        var totalGameTime = totalGameTimeData?.let {
            String.format("%02d:%02d", it.minutes(), it.seconds())
        }
        // The !! throws if the time data is null. Hours are shown only when nonzero.
        if (totalGameTimeData?.hours()!! > 0) {
            totalGameTime = totalGameTimeData?.let {
                String.format("%02d:%02d:%02d", it.hours(), it.minutes(), it.seconds())
            }
        }
        input.append(totalGameTime).append("\n")

        var game1DurationTime = game1DurationTimeData?.let {
            String.format("%02d:%02d", it.minutes(), it.seconds())
        }
        if (game1DurationTimeData?.hours()!! > 0) {
            game1DurationTime = game1DurationTimeData?.let {
                String.format("%02d:%02d:%02d", it.hours(), it.minutes(), it.seconds())
            }
        }
        input.append("- ").append(ResourceStrings.getString(R.string.game_duration_time_result_label)).append(" : ").append(game1DurationTime).append("\n")

        var breakTime = breakTimeData?.let {
            String.format("%02d:%02d", it.minutes(), it.seconds())
        }
        if (breakTimeData?.hours()!! > 0) {
            breakTime = breakTimeData?.let {
                String.format("%02d:%02d:%02d", it.hours(), it.minutes(), it.seconds())
            }
        }
        input.append("- ").append(ResourceStrings.getString(R.string.break_time_result_label)).append(" : ").append(breakTime).append("\n")

        input.append("\n")
            .append(ResourceStrings.getString(R.string.team_contents_label)).append("\n")
            .append("- ").append(ResourceStrings.getString(R.string.total_number_of_teams_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.total_number_of_teams_result, NumberFormatter.format(totalNumberOfTeams)!!)).append("\n")
            .append("- ").append(ResourceStrings.getString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format(numberOfPeoplePlaying)!!)).append("\n")
            .append("- ").append(ResourceStrings.getString(R.string.total_people_per_team_result_label)).append("\n")

        // Reset here so that calling this method again does not add up counts from an earlier run.
        numberOfPeoplePerTeamCountList = mutableListOf()
        // Each branch's last team line has no trailing newline, and any other team count adds no
        // per-team lines.
        when (totalNumberOfTeams) {
            2 -> {
                input.append("-- ").append(ResourceStrings.getString(R.string.team_a_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[0]))!!)).append("\n")
                    .append("-- ").append(ResourceStrings.getString(R.string.team_b_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[1]))!!))
            }
            3 -> {
                input.append("-- ").append(ResourceStrings.getString(R.string.team_a_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[0]))!!)).append("\n")
                    .append("-- ").append(ResourceStrings.getString(R.string.team_b_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[1]))!!)).append("\n")
                    .append("-- ").append(ResourceStrings.getString(R.string.team_c_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[2]))!!))
            }
            4 -> {
                input.append("-- ").append(ResourceStrings.getString(R.string.team_a_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[0]))!!)).append("\n")
                    .append("-- ").append(ResourceStrings.getString(R.string.team_b_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[1]))!!)).append("\n")
                    .append("-- ").append(ResourceStrings.getString(R.string.team_c_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[2]))!!)).append("\n")
                    .append("-- ").append(ResourceStrings.getString(R.string.team_d_people_total_result_label)).append(" : ").append(ResourceStrings.getFormattedString(R.string.number_of_people_playing_on_the_field_at_the_same_time_result, NumberFormatter.format((numberOfPeoplePerTeamList[3]))!!))
            }
        }

        // Each team gets one zero counter per roster member. Roster sizes beyond
        // totalNumberOfTeams are ignored.
        for (teamIndex in 0 until totalNumberOfTeams) {
            numberOfPeoplePerTeamCountList.add(MutableList<Int>(numberOfPeoplePerTeamList[teamIndex]) { 0 })
        }

        val teamListCount = numberOfPeoplePerTeamCountList.size // 팀수
        // Holds, per team index, the roster position the next game starts from. Teams not yet seen
        // read as 0.
        val eachStartIndex = mutableMapOf<Int, Int>().withDefault { 0 }

        // Slot times are in seconds and are split the same way as the settings, e.g. 3725 gives 1h
        // 2m 5s, shown as "01:02:05".
        timeList.forEachIndexed { index, time ->
            val startTime: Int = time.startTime()
            val startH = startTime / 3600
            val startM = startTime % 3600 / 60
            val startS = startTime % 60
            val startTimeStr = String.format("%02d:%02d", startM, startS)
            var startTimeResult = startTimeStr
            if (startH > 0) {
                startTimeResult = String.format("%02d:%02d:%02d", startH, startM, startS)
            }

            result.append(startTimeResult)

            val endTime: Int = time.endTime()
            val endH = endTime / 3600
            val endM = endTime % 3600 / 60
            val endS = endTime % 60
            val endTimeStr = String.format("%02d:%02d", endM, endS)
            var endTimeResult = endTimeStr
            if (endH > 0) {
                endTimeResult = String.format("%02d:%02d:%02d", endH, endM, endS)
            }

            result.append(" ~ ")
                .append(endTimeResult)

            val count = time.count()
            result.append("(")
            when (time.type()) {
                "GAME_TIME" -> {
                    result.append(ResourceStrings.getFormattedString(R.string.play_count_game_contents_result, count))
                        .append(")")
                        .append("\n")

                    val gameList = mutableListOf<String>() //  배열

                    // Integer division, so an odd total such as 11 puts 5 per team on the field.
                    val peoplePerTeamCount = numberOfPeoplePlaying / 2

                    // 필드 중인 2팀 계산
                    listOf((count - 1) % teamListCount, count % teamListCount).forEach { teamIndex ->

                        val teamName = (teamIndex + 65).toChar() // char
                        val playCounts = numberOfPeoplePerTeamCountList[teamIndex] // 배열

                        val teamTotalCount = playCounts.size

                        val startPlayTeamIndex =
                            eachStartIndex.getValue(teamIndex) // teamIndex 에 맞는 시작 인덱스값

                        // A team with fewer players than that fields each of them once.
                        val playTeamList =
                            (startPlayTeamIndex..<startPlayTeamIndex + minOf(peoplePerTeamCount, teamTotalCount)).map { number -> // 배열
                                number % teamTotalCount
                            }
                        // The pointer moves by the full per-team count even when the roster is
                        // smaller. A roster of 4 with 6 needed plays 0–3, and the next game starts
                        // at (0+6)%4 = 2; the roster-of-8 case above moves to 10%8 = 2.
                        eachStartIndex[teamIndex] = (startPlayTeamIndex + peoplePerTeamCount) % teamTotalCount

                        playTeamList.forEach {
                            // Adds one to the play counter of each chosen player.
                            playCounts[it] = playCounts[it] + 1
                        }

                        // Each line is the team label followed by 1-based player tags, such as
                        // "A1, A2, A3".
                        gameList.add(
                            ResourceStrings.getFormattedString(R.string.total_number_of_teams_result, teamName) +
                                    " : " + playTeamList.joinToString(", ") {
                                val teamStr = teamName.toString().uppercase()
                                "$teamStr${it + 1}"
                            }
                        )
                    }

                    // The two teams' lines for this game are joined with a comma and a line break.
                    result.append(gameList.joinToString(", \n")).append("\n")
                }
                "BREAK_TIME" -> {
                    result.append(ResourceStrings.getFormattedString(R.string.play_count_break_contents_result, count))
                        .append(")")
                        .append("\n")
                }
            }

            // Puts a blank line between slots but not after the last one.
            if (index != timeList.size - 1) {
                result.append("\n")
            }
        }

        // A dashed separator, then one block of totals per team.
        result.append("\n")
            .append("--------------")
            .append("\n")

        var charIndex = 65 // A
        var teamStr: String = ""
        // Each team's block is a header with its letter, then entries such as "A1:count, A2:count"
        // taken from the counters.
        numberOfPeoplePerTeamCountList.forEachIndexed { index, rowList ->
            teamStr = (charIndex.toChar()).toString()
            result.append("\n" + ResourceStrings.getFormattedString(R.string.play_count_total_result_label, (charIndex.toChar())) + "\n")
            rowList.forEachIndexed { rowIndex, _ ->
                result.append(teamStr.uppercase()).append(rowIndex + 1).append(":").append(
                    ResourceStrings.getFormattedString(
                        R.string.play_count_total_result, rowList[rowIndex]))
                if (rowIndex != rowList.size - 1) {
                    result.append(", ")
                }
            }
            charIndex += 1

            if (index != numberOfPeoplePerTeamCountList.size - 1) {
                result.append("\n")
            }
        }

        // The fields are only set here, so if anything above throws they keep their values from
        // the previous run.
        this.input = input.toString()
        this.result = result.toString()

        AppLog.log("input : ${this.input}")
        AppLog.log("result : ${this.result}")
    }

    fun toJsonString(): String {
        return JsonHelper.instance()!!.Convert(this)
    }

}
