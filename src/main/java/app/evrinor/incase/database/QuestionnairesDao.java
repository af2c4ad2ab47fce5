/*
 * Counts the questionnaires attached to one update, either all of them or only those marked
 * completed; an update with none gives 0 for both.
 */
package app.evrinor.incase.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface QuestionnairesDao {

    @Query("SELECT COUNT(*) FROM questionnaires WHERE updateId = :updateId")
    long countNumberOfQuestionnairesForUpdate(long updateId);

    @Query("SELECT COUNT(*) FROM questionnaires WHERE updateId = :updateId AND completed = 1")
    long countCompletedQuestionnairesForUpdate(long updateId);
}
