/*
 * Previews a DropDownMenu that lists two fixed SIM entries. It sits inside a clickable Surface
 * that is 250 dp tall, and its click and selection handlers are empty.
 */
package solnoNex.security.toolkit

import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import solnoNex.security.R

internal val simDropDownContent: @Composable () -> Unit = @Composable {
    // The second argument is resolved to text here, but the third is passed as a raw string
    // resource id.
    DropDownMenu(
        listOf("Sim 1", "Sim 2"),
        stringResource(R.string.txt_device_select_sim_1),
        R.string.txt_device_connection_from,
        onItemSelected = {  })
}

internal val dropDownSurfaceContent: @Composable () -> Unit = @Composable {
    Surface(onClick = {},
        modifier = Modifier.height(250.dp),
        content = simDropDownContent
    )
}
