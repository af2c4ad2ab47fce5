/*
 * Declares the Room database over the five entity tables and hands out one shared instance through
 * getDatabase. Room generates each DAO accessor, and every DAO reached from the instance shares
 * its connection.
 */
package app.evrinor.incase.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.evrinor.incase.roommodel.CaseUpdate;
import app.evrinor.incase.roommodel.Document;
import app.evrinor.incase.roommodel.Questionnaire;
import app.evrinor.incase.roommodel.VideoCall;
import app.evrinor.incase.roommodel.Witness;

/**
 * The app's one database, opened once for the whole process.
 */
@Database(entities = {CaseUpdate.class, Document.class, Witness.class, VideoCall.class, Questionnaire.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // volatile, so a thread that reads it as non-null outside the lock also sees the fully built
    // database.
    private static volatile AppDatabase INSTANCE;

    public abstract DocumentDao documentDao();

    public abstract WitnessDao witnessDao();

    public abstract VideoCallDao videoCallDao();

    public abstract QuestionnairesDao questionnairesDao();

    public abstract UpdateDao updateDao();

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again inside the lock, so two threads that both saw null still build
                // only one database.
                if (INSTANCE == null) {
                    // The application context is kept instead of the caller's context, so the
                    // instance never holds an activity alive.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "incase_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
