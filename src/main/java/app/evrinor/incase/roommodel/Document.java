/*
 * One document row, tied to its update by updateId, with its read and signing state.
 */
package app.evrinor.incase.roommodel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "documents")
public class Document {

    @PrimaryKey
    public long id;
    public long updateId;
    public boolean read;
    public boolean signatureRequired;
    public boolean signed;
}
