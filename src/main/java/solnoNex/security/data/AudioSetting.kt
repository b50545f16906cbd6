/*
 * Immutable audio preferences whose defaults turn everything on and set the slider to 0.9.
 */
package solnoNex.security.data

data class AudioSetting(
    val masterSwitch: Boolean = true,
    val shouldModifyLevel: Boolean = true,
    val sliderValue: Float = 0.9f
)
