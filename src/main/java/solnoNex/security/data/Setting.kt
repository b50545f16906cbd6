package solnoNex.security.data

/**
 * fieldValue is var, so changing it alters equals() and hashCode() results.
 */
data class Setting(
    val id: Int = 0,
    val fieldName: String = "FIELD",
    var fieldValue: String = "VALUE"
)
