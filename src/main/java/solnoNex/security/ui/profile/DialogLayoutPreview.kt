/*
 * Renders DialogLayout inside FutalTheme with fixed sample profile values so the IDE preview can
 * show the dialog without app state.
 */
package solnoNex.security.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import solnoNex.security.ui.theme.FutalTheme

@Preview
@Composable
private fun DialogPreview() {
    FutalTheme {
        // Both callbacks are empty lambdas, so value changes and delete taps do nothing in the
        // preview, and the image is null.
        DialogLayout(
            profileDetails = ProfileDetails(
                name = "Name",
                value = "Value",
                position = "Position",
                image = null,
                phone = "Phone"
            ),
            isSync = true,
            onValueChange = {},
            deviceId = "123456",
            parent = "helloNow",
            child = "gjjgujg",
            onDelete = {}
        )
    }
}
