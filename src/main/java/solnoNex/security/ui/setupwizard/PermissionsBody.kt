/*
 * Lays out the setup wizard's permissions screen in Jetpack Compose. PermissionBody draws a
 * scrollable, centred column with a title and three TextPair entries, for notifications, SMS and
 * calls. Each TextPair resolves two string resource IDs and one drawable ID, placing the header
 * text beside a small round icon with a description beneath. Only the scroll position is held as
 * state, and nothing here requests permissions; the screen only describes them.
 */
package solnoNex.security.ui.setupwizard

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.ui.theme.FutalTheme

@Composable
fun PermissionBody(
    modifier: Modifier = Modifier,
) {

    // Padding comes first in the chain, so the 40dp inset sits outside the scrolling area and
    // content scrolls within the padded bounds; a caller's modifier applies before all three.
    Column(
        modifier
            .padding(40.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        Text(
            text = stringResource(R.string.txt_permissions_require),
            modifier = Modifier.padding(vertical = 30.dp),
            style = MaterialTheme.typography.titleLarge,

            )

        // The entries appear in this fixed order, each taking a title string, a description string
        // and an icon drawable.
        TextPair(
            R.string.txt_permissions_notification,
            R.string.txt_permissions_notification_L1,
            R.drawable.notification_permission_logo
        )
        TextPair(
            R.string.txt_permissions_sms,
            R.string.txt_permissions_sms_L1,
            R.drawable.sms_permission_logo
        )
        TextPair(
            R.string.txt_permissions_call,
            R.string.txt_permissions_call_L1,
            R.drawable.call_permission_logo
        )

    }
}

@Composable
fun TextPair(header: Int, subLine: Int, @DrawableRes painterRes: Int) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(header),
                modifier = Modifier.padding(horizontal = 5.dp),
                style = MaterialTheme.typography.bodyLarge,

                )
            // The image is sized to 40dp and then clipped to a circle, so it shows as a round
            // badge beside the header.
            Image(
                painter = painterResource(painterRes),
                contentDescription = "notification Bell Icon",
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
            )
        }
        // The description is capped at two lines, and its 30dp bottom padding separates this entry
        // from the next.
        Text(
            text = stringResource(subLine),
            modifier = Modifier
                .padding(top = 10.dp, bottom = 30.dp)
                .align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Visible,

            maxLines = 2
        )

    }


}

@Preview(
    showBackground = true,
)
@Composable
fun PermissionPreview() {
    // The theme wrapper supplies the typography that PermissionBody reads from MaterialTheme.
    FutalTheme {
        PermissionBody()
    }

}
