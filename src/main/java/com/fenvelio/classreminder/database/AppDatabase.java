/*
 * Room database holding only the reminders table; at version 1 no migrations are defined.
 */
package com.fenvelio.classreminder.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {ReminderModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ReminderDao getReminderDao();
}
