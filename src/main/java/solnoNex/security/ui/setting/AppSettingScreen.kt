/*
 * Builds the app's settings screen as a chain of composables. AppSettingScreen sets up a scaffold
 * with a collapsing top bar, AppSettingContent lays a cropped wallpaper under a DialogCover, and
 * AppSettingBody fills that cover with clickable rows built by SettingRowItems. The first three
 * rows only invoke navigation callbacks passed down from the caller unchanged. The last three hand
 * off to the system settings pages through openAppSettings.
 */
package solnoNex.security.ui.setting

import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.data.openAppSettings
import solnoNex.security.toolkit.DialogCover
import solnoNex.security.ui.theme.FutalTheme

@Composable
fun AppSettingScreen(
    onNavigateUp: () -> Unit,
    onNavigateToLanguageScreen: () -> Unit,
    onNavigateToSecurityScreen: () -> Unit,
    onNavigateToVoiceScreen: () -> Unit,
    modifier: Modifier = Modifier
) {
    // An enter-always behavior hides the top bar as the content scrolls up and brings it back on
    // any downward scroll; it only works because its nestedScrollConnection is attached to the
    // Scaffold below, so scroll events from the content reach it.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            FutalTopAppBar(
                title = stringResource(SettingDestination.titleRes),
                canNavigateBack = true,
                icon = painterResource(R.drawable.setting),
                scrollBehavior = scrollBehavior,
                navigateUp = onNavigateUp
            )
        }
    ) { innerPadding ->
        FutalTheme {
            // Only the body is wrapped in FutalTheme, so the top bar above takes whatever theme
            // encloses the Scaffold. The inner padding keeps the content clear of the bar.
            AppSettingContent(
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                onNavigateBack = onNavigateUp,
                onNavigateToLanguageScreen= onNavigateToLanguageScreen,
                onNavigateToSecurityScreen= onNavigateToSecurityScreen,
                onNavigateToVoiceScreen= onNavigateToVoiceScreen
            )
        }

    }
}



@Composable
fun AppSettingContent(
    modifier: Modifier = Modifier,
    onNavigateBack: () -> Unit,
    onNavigateToLanguageScreen:()->Unit,
    onNavigateToSecurityScreen: () -> Unit,
    onNavigateToVoiceScreen: () -> Unit,
) {
    Surface(
        modifier = modifier.fillMaxSize()
    ) {
        // Drawn first inside the Surface, so it sits beneath the DialogCover. Crop fills the whole
        // screen and cuts off edges rather than letterboxing.
        Image(
            painter = painterResource(id = R.drawable.settingwallpaper),
            contentDescription = null, // Decorative image
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // remember keeps the same state object across recompositions, so the 0.9 value is not
        // reset each time. The state holder itself is handed over, not a plain float.
        val coverAlpha = remember{ mutableFloatStateOf(.9f) }


        DialogCover(
            onNavigateBack = onNavigateBack,
            alpha = coverAlpha,
            startPadding = 15.dp,
            endPadding = 15.dp,
        ) {
            AppSettingBody(
                onNavigateToSecurityScreen =onNavigateToSecurityScreen,
                onNavigateToLanguageScreen=onNavigateToLanguageScreen,
                onNavigateToVoiceScreen=onNavigateToVoiceScreen
            )

        }

    }

}

@Composable
fun AppSettingBody(
    onNavigateToLanguageScreen: () -> Unit,
    onNavigateToSecurityScreen: () -> Unit,
    onNavigateToVoiceScreen: () -> Unit,
) {
    // Read here during composition, because the click lambdas below run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current

    // This Language row opens the in-app language screen through its callback. The second Language
    // row further down opens the system page instead.
    SettingRowItems(onClick = onNavigateToLanguageScreen) {   Text(text="Language")}
    HorizontalDivider()
    SettingRowItems(onClick = onNavigateToSecurityScreen) {   Text(text="Security")}
    HorizontalDivider()
    SettingRowItems(onClick = onNavigateToVoiceScreen, ) {   Text(text="Secretary Voice")}
    HorizontalDivider()
    // These rows leave the app for the system pages of this app: its details page, where
    // notifications and permissions are managed, and its language page (from Android 13).
    SettingRowItems(onClick = { openAppSettings(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS) }) {   Text(text="Notification")}
    HorizontalDivider()
    // Below Android 13 (TIRAMISU) there is no per-app locale page, so this falls back to the app
    // details page.
    SettingRowItems(onClick = { openAppSettings(context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Settings.ACTION_APP_LOCALE_SETTINGS else Settings.ACTION_APPLICATION_DETAILS_SETTINGS) }) {   Text(text="Language")}
    HorizontalDivider()
    SettingRowItems(onClick = { openAppSettings(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS) }) {   Text(text="Permissions")}
}

@Composable
fun SettingRowItems(
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 10.dp,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // Modifier order matters here: padding is applied before clickable, so the vertical gaps
    // around the row are not tappable. SpaceBetween spreads multiple children to the two ends.
    Row(
        modifier = modifier
            .padding(top = bottomPadding, bottom = bottomPadding)
            .fillMaxWidth()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}

/**
 * The theme is given no content, so the preview shows only the background that showBackground
 * enables.
 */
@Preview(showBackground = true)
@Composable
private fun AppSettingContentPreview() {
    FutalTheme {

    }
}
