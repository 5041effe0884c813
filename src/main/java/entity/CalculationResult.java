/*
 * Room entity for one saved calculation; an id of 0 lets Room assign the next id on insert.
 */
package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One saved calculation: json holds the CalculationData that was calculated. */
@Entity(tableName = "calculation_result")
public class CalculationResult {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String json;
}
