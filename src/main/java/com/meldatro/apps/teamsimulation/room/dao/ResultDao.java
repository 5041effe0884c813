/*
 * Room DAO that inserts one CalculationResult and returns its new row id.
 */
package com.meldatro.apps.teamsimulation.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import entity.CalculationResult;

@Dao
public interface ResultDao {

    @Insert
    long insert(CalculationResult calculationResult);
}
