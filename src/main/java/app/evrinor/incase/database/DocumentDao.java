/*
 * Counts one update's document rows: all of them, those read, those needing a signature, and those
 * signed among the ones needing one. Room stores booleans as 0 and 1, so the queries match on 1.
 */
package app.evrinor.incase.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface DocumentDao {

    @Query("SELECT COUNT(*) FROM documents WHERE updateId = :updateId")
    long countNumberOfDocumentsForUpdate(long updateId);

    @Query("SELECT COUNT(*) FROM documents WHERE updateId = :updateId AND read = 1")
    long countNumberOfReadDocumentsForUpdate(long updateId);

    @Query("SELECT COUNT(*) FROM documents WHERE updateId = :updateId AND signatureRequired = 1")
    long countRequiredSignaturesNumberForUpdate(long updateId);

    @Query("SELECT COUNT(*) FROM documents WHERE updateId = :updateId AND signatureRequired = 1 AND signed = 1")
    long countSignaturesCompletedForUpdate(long updateId);
}
