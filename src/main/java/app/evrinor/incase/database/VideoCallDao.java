/*
 * Counts one update's video call rows, either all of them or only those that have ended; both are
 * 0 for an update without calls.
 */
package app.evrinor.incase.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface VideoCallDao {

    @Query("SELECT COUNT(*) FROM video_calls WHERE updateId = :updateId")
    long countVideoCallsForUpdate(long updateId);

    @Query("SELECT COUNT(*) FROM video_calls WHERE updateId = :updateId AND ended = 1")
    long countEndedVideoCalls(long updateId);
}
