/*
 * Holds composable lambdas as single object-level values, so the home screen and its preview reuse
 * the same instances instead of creating new lambdas on every composition. The icon and button
 * content read their text from string resources, so they follow the device locale. Two spacers of
 * fixed height serve as lazy list entries. The preview lambda feeds HomeBody fixed sample data and
 * no-op callbacks.
 */
package solnoNex.security.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import solnoNex.security.R
import solnoNex.security.data.AudioSetting
import solnoNex.security.data.Profile
import solnoNex.security.data.ViewMode

/**
 * Composable lambdas shared by the home screen and its preview
 * */

internal object ComposableSingletonsHomeScreen {
    /**
     * This lambda has no receiver, so it fits any plain composable slot, such as a button's icon
     * content; its content description comes from a resource string.
     */
    val addIconContent: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            contentDescription = stringResource(R.string.txt_add_device),
        )
    }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this can be passed
     * straight in as the button's body.
     */
    val retryButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.txt_authentication_retry))
    }
    /**
     * The LazyItemScope receiver matches an item block of a lazy list, so this adds 52 dp of empty
     * space as its own list entry.
     */
    val spacer52: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.height(52.dp))
    }
    /**
     * Same shape as spacer52 but 200 dp tall.
     */
    val spacer200: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.height(200.dp))
    }

    /**
     * Sample data covers a disarmed and an armed profile and a right-to-left device name. lazyListState is null here, so HomeBody must render without a
     * list state.
     */
    val previewHomeBody: @Composable () -> Unit = {
        HomeBody(
            profiles = listOf(
                Profile(
                    1,
                    model = "F450",
                    passCode = "1234",
                    name = "home",
                    status = "DISARM",
                    eventData = "DISARM|SMS|3",
                    simNumber = "09000000000",
                ),
                Profile(
                    2,
                    model = "F650",
                    passCode = "1234",
                    name = "فروشگاه",
                    status = "ARM",
                    eventData = "ARM|SMS|1",
                    simNumber = "09000000000",
                ),
            ),
            onScrollIndexChange = {},
            onProfileClick = {},
            onItemClick = {},
            lazyListState = null,
            viewMode = ViewMode.MONITORING,
            onViewModeChange = {},
            audioSetting = AudioSetting()
        )
    }
}
