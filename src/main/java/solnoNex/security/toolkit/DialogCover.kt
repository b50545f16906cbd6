/*
 * Draws a framed panel: an outer gray card holds a top row with a close button, an inner white
 * card that wraps the caller's content, and a light gray menu icon at the bottom. Both cards take
 * their background opacity from the single alpha state, so one value fades both layers together.
 * The caller supplies the close action and the content, and the padding values place the panel
 * within its parent.
 */
package solnoNex.security.toolkit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import solnoNex.security.ui.theme.FutalTheme

/**
 * The default alpha is created with rememberSaveable, so its 0.9 starting opacity survives
 * recreation. Because floatValue is read during composition, writing a new value to a state the
 * caller passes in recomposes both cards.
 */
@Composable
fun DialogCover(
    onNavigateBack : () -> Unit,
    modifier: Modifier = Modifier,
    alpha: MutableFloatState = rememberSaveable { mutableFloatStateOf(0.9f) },
    topPadding: Dp = 70.dp,
    startPadding: Dp = 30.dp,
    endPadding: Dp = 30.dp,
    content: @Composable () -> Unit,
) {
    // With the defaults, this keeps 30dp free on each side and 70dp above the panel, and leaves no
    // space below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = startPadding, end = endPadding,
                top = topPadding,
                bottom = 0.dp)
        ) {

        // With the default alpha of 0.9, this outer card is gray at 90% opacity.
        Card(
            shape = MaterialTheme.shapes.medium,
            colors = CardDefaults.cardColors(
                containerColor = Color.Gray.copy(alpha = alpha.floatValue)
            )) {

            // SpaceBetween with a single child would leave the close button at the start, so the
            // leading spacer is what pushes the button to the right end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Spacer(modifier = Modifier.size(20.dp))
                IconButton(onClick = onNavigateBack,
                    modifier = Modifier
                        .height(30.dp)
                        .padding(top = 5.dp),
                    content =  { Icon(
                        tint = Color.Black,
                        imageVector = Icons.Outlined.Clear,
                        contentDescription = null) }
                )
            }

            // The 7dp padding insets the inner white card from the gray edge, and it shares the
            // same alpha.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(7.dp),
                shape = MaterialTheme.shapes.small,
                colors = CardDefaults.cardColors(
                    containerColor = Color.White.copy(alpha = alpha.floatValue),
                ),
            ) {
                // The caller's content stacks vertically, 20dp in from the inner card's edges.
                Column(
                    modifier = Modifier
                        .padding(20.dp)
                ) {
                    content()
                }
            }

            // This menu icon only draws and has no click handler.
            Icon(
                modifier = Modifier
                    .padding(bottom = 5.dp)
                    .fillMaxWidth(),
                tint = Color(0xFFD3D3D3),
                imageVector = Icons.Outlined.Menu,
                contentDescription = null
            )
        }
    }
}

@Preview
@Composable
fun DialogCoverPreview() {
    // The preview passes an empty close action and empty content, so it shows only the frame,
    // styled by the app theme.
    FutalTheme {
        DialogCover(onNavigateBack = {}, content = {})
    }
}
