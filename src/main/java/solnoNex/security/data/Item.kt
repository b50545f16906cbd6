/*
 * Room row of the appLog table; id 0 lets Room assign the key on insert, and timeStamp comes from
 * shamsiTxt() at construction.
 */
package solnoNex.security.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import solnoNex.security.toolkit.shamsiTxt

@Entity(tableName = "appLog")
data class Item(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val event: String = "SYSTEM",
    val direction: String,
    val deviceID: Int,
    val userID: Int = 0,
    val itemType: String,
    val itemTitle: String,
    val itemBody: String,
    val timeStamp: String = shamsiTxt()
)
