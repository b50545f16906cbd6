/*
 * Defines the app's Material 3 shape scale, with corner radii growing from 6 dp to 50 dp, plus two
 * 10 dp shapes that round only the top corners or only the bottom corners.
 */
package solnoNex.security.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(25.dp),
    extraLarge = RoundedCornerShape(50.dp)
)

val asymmetricalTopShape = RoundedCornerShape(    topStart = 10.dp,
    topEnd = 10.dp,
    bottomEnd = 0.dp,
    bottomStart = 0.dp)

val asymmetricalBottomShape = RoundedCornerShape(    topStart = 0.dp,
    topEnd = 0.dp,
    bottomEnd = 10.dp,
    bottomStart = 10.dp,)
