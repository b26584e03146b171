/*
 * Keeps one Room database for the whole app, built on the first request and shared after that. It
 * stores ScanEntry rows, passes field types through Converters and gives access through ScanDao.
 */
package com.zensaza.qrvision;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {ScanEntry.class}, version = 1, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {
    static AppDatabase instance;

    public abstract ScanDao scanDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Room is given the application context, so the shared database does not keep the
            // calling activity alive.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "qr_vision_db").build();
        }
        return instance;
    }
}
