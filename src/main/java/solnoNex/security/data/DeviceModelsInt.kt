/*
 * Holds the string resource IDs for the same seven device models, usable outside composition, in
 * the same order as DeviceModels.list.
 */
package solnoNex.security.data

import solnoNex.security.R

object DeviceModelsInt {
    val list = listOf(
        R.string.txt_device_model_F450,
        R.string.txt_device_model_F450PRO,
        R.string.txt_device_model_F550,
        R.string.txt_device_model_F550PRO,
        R.string.txt_device_model_F650DS,
        R.string.txt_device_model_F750,
        R.string.txt_device_model_F750DS
    )
}
