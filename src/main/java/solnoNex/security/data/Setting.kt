/*
 * Room entity storing one named setting per row as string text; id 0 lets Room assign the key on
 * insert.
 */
package solnoNex.security.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "setting")
data class Setting(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val fieldName: String = "FIELD",
    var fieldValue: String = "VALUE"
)
