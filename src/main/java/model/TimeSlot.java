package model;

/**
 * One slot of the schedule, from startTime to endTime in seconds: a game or a break (type
 * "GAME_TIME" or "BREAK_TIME"), count being its number among the slots of that type.
 */
public record TimeSlot(int startTime, int endTime, String type, int count) {
}
