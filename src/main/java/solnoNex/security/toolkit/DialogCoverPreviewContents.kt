/*
 * Builds preview content by nesting lambdas: a full-size Surface holds a DialogCover, which holds
 * a demo of a FutalSlider with a button. The slider value lives in remembered state that both the
 * slider callback and the button write to.
 */
package solnoNex.security.toolkit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import solnoNex.security.R

/**
 * The light gray tint is fixed, and the content description comes from a string resource so screen
 * readers announce it.
 */
internal val closeIconContent: @Composable () -> Unit = @Composable {
    Icon( imageVector = Icons.Outlined.Close, tint = Color(0xFFD3D3D3), contentDescription = stringResource(R.string.back_button) )
}

internal val halfButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "half")
}

internal val sliderPreviewContent: @Composable () -> Unit = @Composable {
    // remember keeps the value across recompositions and starts it at 0.3; each write triggers
    // recomposition of the readers below.
    var sliderValue by remember { mutableFloatStateOf(0.3f) }

    Text("test")
    // The first lambda stores each value it receives back into sliderValue, and the second is
    // empty.
    FutalSlider( sliderValue, true,
        { value -> sliderValue = value },
        { }
    )
    // Clicking writes 0.5 into the shared state, and FutalSlider gets that value on the next
    // recomposition.
    Button(onClick = { sliderValue = 0.5f }, content = halfButtonContent)
}

internal val dialogCoverPreviewContent: @Composable () -> Unit = @Composable {
    DialogCover( { }, content = sliderPreviewContent )
}

internal val surfacePreviewContent: @Composable () -> Unit = @Composable {
    Surface(modifier = Modifier.fillMaxSize(), content = dialogCoverPreviewContent)
}
