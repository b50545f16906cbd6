/*
 * Shows a raw status string as a text button, with a 24dp picture before the text when the string
 * is a known status code; the caller supplies the click action.
 */
package solnoNex.security.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R

/**
 * The profile's system status as a button: the state's picture (lock, unlock, part, siren), when
 * it has one, and the status text.
 */
@Composable
fun StatusButton(onClick: () -> Unit, status: String) {
    // Matching is exact and case-sensitive, so "arm" or "PART3" falls to else and gives null. The
    // three PART codes share one picture.
    val icon = when (status) {
        "ARM" -> R.drawable.btnlock
        "DISARM" -> R.drawable.btnunlock
        "PART", "PART1", "PART2" -> R.drawable.part_logo
        "ALARM" -> R.drawable.siren_logo
        else -> null
    }
    TextButton(onClick = onClick) {
        icon?.let {
            Image(painterResource(it), contentDescription = null, modifier = Modifier.size(24.dp))
            // The 4dp gap sits inside let, so a status without a picture has no leading space.
            Spacer(Modifier.width(4.dp))
        }
        Text(text = status, style = MaterialTheme.typography.bodySmall)
    }
}
