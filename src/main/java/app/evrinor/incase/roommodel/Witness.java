/*
 * One witness row, tied to its update by updateId, and whether a signature is required and given.
 */
package app.evrinor.incase.roommodel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "witnesses")
public class Witness {

    @PrimaryKey
    public long id;
    public long updateId;
    public boolean signatureRequired;
    public boolean signed;
}
