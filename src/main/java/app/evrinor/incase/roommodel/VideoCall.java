/*
 * One video call row, tied to its update by updateId, and whether it has ended.
 */
package app.evrinor.incase.roommodel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "video_calls")
public class VideoCall {

    @PrimaryKey
    public long id;
    public long updateId;
    public boolean ended;
}
