/*
 * Counts one update's witness rows that need a signature, and those among them that are signed;
 * witnesses needing no signature are counted by neither query.
 */
package app.evrinor.incase.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface WitnessDao {

    @Query("SELECT COUNT(*) FROM witnesses WHERE updateId = :updateId AND signatureRequired = 1")
    long countRequiredWitnessSignaturesNumberForUpdate(long updateId);

    @Query("SELECT COUNT(*) FROM witnesses WHERE updateId = :updateId AND signatureRequired = 1 AND signed = 1")
    long countWitnessCompletedSignaturesForUpdate(long updateId);
}
