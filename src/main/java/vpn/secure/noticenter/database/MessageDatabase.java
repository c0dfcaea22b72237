/*
 * Supplies one process-wide Room database for stored messages, built lazily on first request from
 * the application context, and exposes its message DAO; the concrete table setup and DAO come from
 * the generated subclass.
 */
package vpn.secure.noticenter.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.message.store.MessageDao;

public abstract class MessageDatabase extends RoomDatabase {

    public static volatile MessageDatabase INSTANCE;

    public static synchronized MessageDatabase getInstance(final Context context) {
        // The outer null check skips locking after the first build, and the inner one stops two
        // racing callers from building two databases.
        if (INSTANCE == null) {
            synchronized (MessageDatabase.class) {
                if (INSTANCE == null) {

                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MessageDatabase.class, "kiwi_message_center")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract MessageDao getMessageDao();
}
