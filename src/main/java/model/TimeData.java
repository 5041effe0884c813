/*
 * Immutable time value whose parts are kept as given, without range checks; being Serializable, it
 * can be carried inside Java-serialized objects.
 */
package model;

import java.io.Serializable;

/**
 * A span of time as hours, minutes and seconds, e.g. 1 h 5 min 7 s. As a record, Kotlin reads each
 * part both as a property (hours) and as a method (hours()), and Jackson writes and reads it.
 */
public record TimeData(int hours, int minutes, int seconds) implements Serializable {

    /** Zero time. */
    public TimeData() {
        this(0, 0, 0);
    }

    /** 1 h 5 min 7 s gives 3907. */
    public int totalSeconds() {
        return hours * 3600 + minutes * 60 + seconds;
    }
}
