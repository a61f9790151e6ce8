/*
 * Lazily builds one Room database per process and hands it out through a synchronized getInstance,
 * so concurrent first calls cannot build two.
 */
package com.fenvelio.classreminder.database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one database of the process.
 */
public class DatabaseClient {
    private static DatabaseClient mInstance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "class_reminder.db").build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // activity.
            mInstance = new DatabaseClient(context.getApplicationContext());
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
