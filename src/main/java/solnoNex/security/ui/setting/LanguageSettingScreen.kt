/*
 * Builds a language-picker settings screen in Compose. AppSettingLanguageScreen sets up a Scaffold
 * with a collapsing top bar and passes its inner padding to AppSettingLanguageContent. That
 * composable layers a cropped wallpaper under AppSettingLanguageBody. The body holds two saveable
 * flags, one for Farsi and one for English, and draws a row for each inside a DialogCover. Tapping
 * a row or its radio button calls localeSelection with "fa" or "en" and then sets the flags so
 * that exactly one is true. Both flags start false and nothing here reads the current locale, so
 * neither option shows as chosen until the user taps one. The navigate-up callback is passed down
 * through every layer to the top bar and the cover.
 */
package solnoNex.security.ui.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.toolkit.DialogCover
import solnoNex.security.toolkit.localeSelection
import solnoNex.security.ui.theme.FutalTheme

@Composable
fun AppSettingLanguageScreen(
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The enterAlways behavior hides the bar as content scrolls up and shows it again on any
    // downward scroll. It reacts only because its nestedScrollConnection is attached to the
    // Scaffold modifier below.
    val appBarScrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    Scaffold(
        modifier = modifier.nestedScroll(appBarScrollBehavior.nestedScrollConnection),
        topBar = {
            FutalTopAppBar(
                title = stringResource(AppSettingLanguageDestination.titleRes),
                canNavigateBack = true,
                icon = rememberVectorPainter(Icons.Filled.Language),
                scrollBehavior = appBarScrollBehavior,
                navigateUp = onNavigateUp
            )
        }
    ) { innerPadding ->
        FutalTheme {
            // The caller's modifier is applied here as well as on the Scaffold, so anything passed
            // to the screen acts on both levels. The innerPadding keeps the content clear of the
            // top bar.
            AppSettingLanguageContent(
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                onNavigateUp = onNavigateUp
            )
        }
    }
}


@Composable
fun AppSettingLanguageContent(
    modifier: Modifier = Modifier,
    onNavigateUp: () -> Unit,
) {
    Surface(
        modifier = modifier
    ) {
        // Surface stacks its children, so this image, drawn first, sits behind the column. Crop
        // fills the whole surface and cuts off edges rather than leaving bars, and the null
        // contentDescription keeps it out of accessibility services.
        Image(
            painter = painterResource(id = R.drawable.settingwallpaper),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppSettingLanguageBody(
                modifier = Modifier.fillMaxSize(),
                onNavigateBack = onNavigateUp
            )
        }
    }

}


@Composable
fun AppSettingLanguageBody(
    modifier: Modifier,
    onNavigateBack: () -> Unit,
) {
    // rememberSaveable keeps both flags through activity recreation, for example on rotation.
    // Until a tap sets them, both are false.
    var isFarsiSelected by rememberSaveable { mutableStateOf(false) }
    var isEnglishSelected by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // remember keeps a single MutableFloatState across recompositions, starting at 0.9.
        // DialogCover receives the state object itself, not a copied float.
        val coverAlpha = remember {
            mutableFloatStateOf(.9f)
        }
        DialogCover(
            onNavigateBack = onNavigateBack,
            modifier = Modifier.fillMaxWidth(),
            alpha = coverAlpha,
            startPadding = 15.dp,
            endPadding = 15.dp,
            topPadding = 15.dp,
            content = {
                Text(
                    text = stringResource(R.string.txt_select_language),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                LazyColumn() {
                    // The row's click and its radio button's click run the same three steps.
                    // Tapping anywhere on the row therefore has the same effect as tapping the
                    // button, while a tap on the button is consumed by the button.
                    item {
                        Row(
                            modifier = Modifier
                                .clickable {
                                    // The locale is applied before the flags change. Both
                                    // assignments run in the same click handler, so the UI never
                                    // recomposes with both flags true.
                                    localeSelection("fa")
                                    isEnglishSelected = false
                                    isFarsiSelected = true
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This handler duplicates the row handler above, so any change to the
                            // Farsi action has to be made in both places.
                            RadioButton(selected = isFarsiSelected,
                                onClick = {
                                    localeSelection("fa")
                                    isEnglishSelected = false
                                    isFarsiSelected = true
                                }
                            ) //Radio Button
                            Text(
                                text = stringResource(R.string.txt_fa),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }

                    // The English row mirrors the Farsi one with "en" and the flags reversed. Its
                    // row and button handlers must be kept in step in the same way.
                    item {
                        Row(
                            modifier = Modifier
                                .clickable {
                                    localeSelection("en")

                                    isEnglishSelected = true
                                    isFarsiSelected = false

                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = isEnglishSelected,
                                onClick = {
                                    localeSelection("en")

                                    isEnglishSelected = true
                                    isFarsiSelected = false
                                } //Radio Button
                            )
                            Text(
                                text = stringResource(R.string.txt_en),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }

                }
            }

        )
    }
}


/**
 * The preview renders only the content, without the Scaffold or top bar, and uses an empty
 * navigation callback so nothing happens on back.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF5F0EE, name = "homescreen Preview")
@Composable
private fun AppSettingLanguageContentPreview() {
    FutalTheme {
        AppSettingLanguageContent(
            onNavigateUp = {}
        )
    }
}
