/*
 * Builds the Room database with a single CalculationResult table and hands the same instance to
 * every caller through getDatabase.
 */
package com.meldatro.apps.teamsimulation.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.meldatro.apps.teamsimulation.room.dao.ResultDao;

import entity.CalculationResult;

/** The app's Room database of saved calculations, opened once per process. */
@Database(entities = {CalculationResult.class}, version = 1, exportSchema = false)
public abstract class DatabaseManager extends RoomDatabase {

    private static DatabaseManager instance;

    public abstract ResultDao resultDao();

    // synchronized stops two first callers from building two databases; the application context is
    // stored so no activity is held for the process's life.
    public static synchronized DatabaseManager getDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), DatabaseManager.class, "team_simulation.db")
                .build();
        }
        return instance;
    }
}
