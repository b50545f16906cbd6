/*
 * Provides two Compose lambdas with a RowScope receiver, so each can be passed as the content of a
 * Row-based composable such as a button. One draws the lock drawable and the other draws the
 * unlock drawable.
 */
package solnoNex.security.toolkit

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import solnoNex.security.R

/**
 * ContentScale.Inside only ever scales an image down, so a drawable larger than the button shrinks
 * to fit while a smaller one keeps its own size.
 */
internal val armButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Image(
        painter = painterResource(R.drawable.btnlock),
        contentDescription = "ARM Button",
        contentScale = ContentScale.Inside)
}

internal val disarmButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Image(
        painter = painterResource(R.drawable.btnunlock),
        contentDescription = "DISARM Button",
        contentScale = ContentScale.Inside)
}
