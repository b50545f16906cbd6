/*
 * Sets up the app's Material 3 typography on one font family with a regular and a bold face. Every
 * style set here uses that family, and the display and title styles choose the bold face by
 * weight. Any style not listed keeps its Material default.
 */
package solnoNex.security.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import solnoNex.security.R

/**
 * Compose matches a requested weight to these two entries, so Bold resolves to the bold file and
 * Normal to the regular one.
 */
val Samim = FontFamily(
    Font(R.font.samim, FontWeight.Normal),
    Font(R.font.samim_bold, FontWeight.Bold)
)

/**
 * The body and label styles give no weight, so they use the normal weight and the regular face.
 */
val Typography = Typography(
    displayMedium = TextStyle(fontFamily = Samim, fontWeight = FontWeight.Bold, fontSize = 36.sp),
    titleLarge = TextStyle(fontFamily = Samim, fontWeight = FontWeight.Bold, fontSize = 20.sp),
    titleMedium = TextStyle(fontFamily = Samim, fontWeight = FontWeight.Bold, fontSize = 16.sp),
    bodyLarge = TextStyle(fontFamily = Samim, fontSize = 16.sp),
    bodyMedium = TextStyle(fontFamily = Samim, fontSize = 14.sp),
    bodySmall = TextStyle(fontFamily = Samim, fontSize = 12.sp),
    labelMedium = TextStyle(fontFamily = Samim, fontSize = 12.sp),
    labelSmall = TextStyle(fontFamily = Samim, fontSize = 11.sp)
)
