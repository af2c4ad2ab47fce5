/*
 * One questionnaire row, tied to its update by updateId, and whether it is completed.
 */
package app.evrinor.incase.roommodel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "questionnaires")
public class Questionnaire {

    @PrimaryKey
    public long id;
    public long updateId;
    public boolean completed;
}
