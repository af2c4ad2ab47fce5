/*
 * Reads and writes case updates. getToDos returns a live list that Room runs again whenever
 * case_updates changes, updateToDoAndCompleted takes one update off that list, and insertCaseData
 * stores a fetched case.
 */
package app.evrinor.incase.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.evrinor.incase.roommodel.CaseUpdate;
import app.evrinor.incase.roommodel.Document;
import app.evrinor.incase.roommodel.Questionnaire;
import app.evrinor.incase.roommodel.VideoCall;
import app.evrinor.incase.roommodel.Witness;

import java.util.List;

@Dao
public interface UpdateDao {

    @Query("SELECT * FROM case_updates WHERE caseId = :caseId AND toDo = 1 ORDER BY createdAt DESC")
    LiveData<List<CaseUpdate>> getToDos(long caseId);

    /**
     * The completed time comes first and the id second; both are long, so swapping the arguments
     * still compiles but writes the wrong row.
     */
    @Query("UPDATE case_updates SET toDo = 0, completedAt = :completedAt WHERE id = :id")
    void updateToDoAndCompleted(long completedAt, long id);

    /**
     * Stores a case's data in one transaction; rows with the same id are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCaseData(List<CaseUpdate> updates, List<Document> documents, List<Witness> witnesses, List<VideoCall> videoCalls, List<Questionnaire> questionnaires);
}
