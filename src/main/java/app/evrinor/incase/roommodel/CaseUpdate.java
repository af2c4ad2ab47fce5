package app.evrinor.incase.roommodel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An update on a case, such as a document to sign or a video call. It is a to-do until its work is
 * finished; completedAt stays null until then.
 */
@Entity(tableName = "case_updates")
public class CaseUpdate {

    @PrimaryKey
    public long id;
    public long caseId;
    public String type;
    public String title;
    /**
     * Milliseconds since the epoch.
     */
    public long createdAt;
    public boolean toDo;
    public Long completedAt;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
