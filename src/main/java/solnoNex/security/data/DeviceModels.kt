/*
 * Provides the seven device model names as localized strings, resolved from string resources in a
 * fixed order.
 */
package solnoNex.security.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import solnoNex.security.R

object DeviceModels {
    val list: List<String>
        /**
         * Because the getter is composable, the list is rebuilt on every read and can only be read
         * during composition.
         */
        @Composable
        get() = listOf(
            stringResource(R.string.txt_device_model_F450),
            stringResource(R.string.txt_device_model_F450PRO),
            stringResource(R.string.txt_device_model_F550),
            stringResource(R.string.txt_device_model_F550PRO),
            stringResource(R.string.txt_device_model_F650DS),
            stringResource(R.string.txt_device_model_F750),
            stringResource(R.string.txt_device_model_F750DS)
        )

}
