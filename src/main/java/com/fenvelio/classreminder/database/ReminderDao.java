package com.fenvelio.classreminder.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ReminderDao {
    /**
     * Returns the new row id.
     */
    @Insert
    long insertReminder(ReminderModel reminderModel);

    /**
     * Reminders at or after now, soonest first.
     */
    @Query("SELECT * FROM reminders WHERE reminder_timestamp >= :now ORDER BY reminder_timestamp ASC")
    List<ReminderModel> getFutureReminders(long now);

    /**
     * Reminders before now, latest first.
     */
    @Query("SELECT * FROM reminders WHERE reminder_timestamp < :now ORDER BY reminder_timestamp DESC")
    List<ReminderModel> getPastReminders(long now);

    @Delete
    void deleteReminder(ReminderModel reminderModel);
}
