/*
 * Builds the voice settings screen: saved settings come from the view model as a list of field
 * name and value pairs, are turned into one VoiceSettingUiState, and are handed back through
 * updateVoiceSettingUiState. The body shows a master switch, the outgoing partition and, under an
 * incoming switch, four report partitions. VoiceControlPartition draws each partition and maps its
 * partition string to the matching state fields and SettingFields keys. Switch, checkbox and
 * slider-release events build a changed copy of the current state and pass it with its key to
 * persistVoiceSetting on a coroutine. Slider drags only replace the in-memory state and write
 * nothing.
 */
package solnoNex.security.ui.setting

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SpatialAudioOff
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.data.SettingFields
import solnoNex.security.toolkit.AnimatedDialogCover
import solnoNex.security.toolkit.FutalSlider
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.theme.FutalTheme
import kotlinx.coroutines.launch

/**
 * Passes the whole state along with the single field that changed. Which value gets written from
 * that state is decided by saveVoiceSetting, not here.
 */
suspend fun persistVoiceSetting(viewModel: AppSettingViewModel, settingField: SettingFields, uiSetting: VoiceSettingUiState) {
    viewModel.saveVoiceSetting(settingField, uiSetting)
}

//Main Screen Call function-------------------------------------------------------------------------------------------
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppSettingVoiceScreen(
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AppSettingViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // With enterAlways the top bar hides as the content scrolls up and comes back on any scroll
    // down. It is wired through the nestedScroll modifier on the Scaffold below.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // Collecting as state makes this composable recompose whenever the view model emits a new
    // settings value. That new value is what can restart the LaunchedEffect below.
    val savedSettingState = viewModel.getSettingsUiState().collectAsState()

    // This is what the controls display. The toggle handlers in this file do not write to it
    // directly, so after a save the screen shows whatever this value becomes.
    val voiceSettingUiState = viewModel.voiceSettingUiState

    // Coroutines started from this scope are cancelled when the screen leaves composition, so a
    // save still running at that moment is cancelled with it.
    val coroutineScope = rememberCoroutineScope()
    // This list is the LaunchedEffect key. Each new list cancels any rebuild still running and
    // starts a fresh one.
    val settingList = savedSettingState.value.settingList

    // Rebuild the voice UI state from the saved settings
    LaunchedEffect(settingList) {
        // enumValueOf throws IllegalArgumentException for a name with no matching SettingFields
        // entry. Because the catch sits outside the loop, one unknown name stops the whole
        // rebuild, updateVoiceSettingUiState is never called, and the previous state stays on
        // screen.
        try {
            // The rebuild starts from the data class defaults, so a field with no saved row keeps
            // its default. If two rows name the same field, the later row wins because each copy
            // overwrites the last.
            var changedSettingsUiState = VoiceSettingUiState()
            savedSettingState.value.settingList.forEach { setting ->

                val settingFields = enumValueOf<SettingFields>(setting.fieldName)

                // Each branch copies only one field. Every other field keeps the value set by
                // earlier rows or by the defaults.
                when (settingFields) {

                    // Only the exact text "ON" gives true. "OFF", "on", an empty value or any
                    // other text gives false.
                    SettingFields.VOICE_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            masterSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_OUTGOING_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            outgoingMasterSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingMasterSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_ARM_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingArmSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_DISARM_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingDisarmSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_WARNING_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingWarningSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_ALARM_MASTER_SWITCH -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingAlarmSwitch = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_OUTGOING_VOLUME_CHECKBOX -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            outgoingCheckBox = setting.fieldValue == "ON"
                        )
                    }

                    // The value is parsed as a float with no clamping. For example, "0.35" gives
                    // 0.35f, and text that does not parse, such as "loud", falls back to 0.8f.
                    // That fallback differs from the 0.9f default a field gets when it has no row
                    // at all.
                    SettingFields.VOICE_OUTGOING_VOLUME_SLIDER -> {
                        var uiSliderValue = 0.8f
                        val uiData = setting.fieldValue.toFloatOrNull()

                        if (uiData != null) uiSliderValue = uiData

                        changedSettingsUiState =
                            changedSettingsUiState.copy(outgoingSlider = uiSliderValue)
                    }

                    SettingFields.VOICE_INCOMING_ARM_VOLUME_CHECKBOX -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingArmCheckBox = setting.fieldValue == "ON"
                        )
                    }

                    // Same parsing as the outgoing slider: an unparsable value becomes 0.8f.
                    SettingFields.VOICE_INCOMING_ARM_VOLUME_SLIDER -> {
                        var uiSliderValue = 0.8f
                        val uiData = setting.fieldValue.toFloatOrNull()

                        if (uiData != null) uiSliderValue = uiData

                        changedSettingsUiState =
                            changedSettingsUiState.copy(incomingArmSlider = uiSliderValue)
                    }

                    SettingFields.VOICE_INCOMING_DISARM_VOLUME_CHECKBOX -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingDisarmCheckBox = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_DISARM_VOLUME_SLIDER -> {
                        var uiSliderValue = 0.8f
                        val uiData = setting.fieldValue.toFloatOrNull()

                        if (uiData != null) uiSliderValue = uiData

                        changedSettingsUiState =
                            changedSettingsUiState.copy(incomingDisarmSlider = uiSliderValue)
                    }

                    SettingFields.VOICE_INCOMING_WARNING_VOLUME_CHECKBOX -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingWarningCheckBox = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_WARNING_VOLUME_SLIDER -> {
                        var uiSliderValue = 0.8f
                        val uiData = setting.fieldValue.toFloatOrNull()

                        if (uiData != null) uiSliderValue = uiData

                        changedSettingsUiState =
                            changedSettingsUiState.copy(incomingWarningSlider = uiSliderValue)
                    }

                    SettingFields.VOICE_INCOMING_ALARM_VOLUME_CHECKBOX -> {
                        changedSettingsUiState = changedSettingsUiState.copy(
                            incomingAlarmCheckBox = setting.fieldValue == "ON"
                        )
                    }

                    SettingFields.VOICE_INCOMING_ALARM_VOLUME_SLIDER -> {
                        var uiSliderValue = 0.8f
                        val uiData = setting.fieldValue.toFloatOrNull()

                        if (uiData != null) uiSliderValue = uiData

                        changedSettingsUiState =
                            changedSettingsUiState.copy(incomingAlarmSlider = uiSliderValue)
                    }

                    else -> {
                        // Any other SettingFields entries that appear in the same list leave the
                        // voice state unchanged.
                        changedSettingsUiState = changedSettingsUiState
                    }
                }
            }
            // The state is published once, after all rows are applied, so the UI receives a single
            // combined update instead of one per row.
            viewModel.updateVoiceSettingUiState(changedSettingsUiState)
        } catch (e: IllegalArgumentException) {
            // The failure is only logged, and the screen keeps showing its earlier state.
            Log.d("FUTAL", "EXCEPTION: ${e.message}")
        }
    }

    Scaffold(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            FutalTopAppBar(
                title = stringResource(AppSettingVoiceDestination.titleRes),
                canNavigateBack = true,
                navigateUp = onNavigateUp,
                scrollBehavior = scrollBehavior,
                icon = rememberVectorPainter(Icons.Default.SpatialAudioOff)
            )
        }
    ) { innerPadding ->
        FutalTheme {
            // Two callbacks are passed down. onUpdate replaces the view model state in memory
            // only. onSave launches a coroutine that persists one field.
            AppSettingVoiceContent(
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                onNavigateUp = onNavigateUp,
                voiceSettingUiState = voiceSettingUiState,
                onUpdateVoiceSettingUiState = {
                    viewModel.updateVoiceSettingUiState(it)
                },
                onSaveUpdateVoiceSettingUiState = { settingField, uiSetting ->
                    coroutineScope.launch {
                        // Persist the value belonging to the changed field
                        persistVoiceSetting(viewModel, settingField, uiSetting)
                    }
                }
            )
        }
    }
}

/**
 * Holds no state of its own and receives everything through parameters, which is why the preview
 * can drive it with plain defaults.
 */
@Composable
fun AppSettingVoiceContent(
    modifier: Modifier = Modifier,
    onNavigateUp: () -> Unit,
    voiceSettingUiState: VoiceSettingUiState,
    onUpdateVoiceSettingUiState: (VoiceSettingUiState) -> Unit,
    onSaveUpdateVoiceSettingUiState: (SettingFields, VoiceSettingUiState) -> Unit,
) {

    // Surface places its children on top of each other, so the body is drawn over the wallpaper
    // image. The scroll modifier makes the whole stack scroll when the body is taller than the
    // screen.
    Surface(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {

        // contentDescription is null, so accessibility services skip this image.
        Image(
            painterResource(R.drawable.settingwallpaper),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        AppSettingVoiceBody(
            onNavigateUp,
            voiceSettingUiState,
            onUpdateVoiceSettingUiState,
            onSaveUpdateVoiceSettingUiState,
        )
    }
}

/**
 * Lays out the settings tree. The master switch gates everything. Under it, the outgoing partition
 * and the incoming switch are shown, and the incoming switch gates the four report partitions.
 */
@Composable
fun AppSettingVoiceBody(
    onNavigateUp: () -> Unit,
    voiceSettingUiState: VoiceSettingUiState,
    onUpdateVoiceSettingUiState: (VoiceSettingUiState) -> Unit,
    onSaveUpdateVoiceSettingUiState: (SettingFields, VoiceSettingUiState) -> Unit,
) {
    //Dialog Cover
    AnimatedDialogCover(
        visible = true,
        onDismiss = { onNavigateUp() }
    ) {
        // Master switches
        SettingRowItems(
            onClick = {}
        ) {
            Text(text = stringResource(R.string.txt_setting_voice))
            // The toggle only goes through the save callback, with the copied state carrying the
            // new masterSwitch value.
            Switch(checked = voiceSettingUiState.masterSwitch, onCheckedChange = {
                val updatedUiState: VoiceSettingUiState =
                    voiceSettingUiState.copy(masterSwitch = it)
                onSaveUpdateVoiceSettingUiState(
                    SettingFields.VOICE_MASTER_SWITCH,
                    updatedUiState
                )
            })
        }

        // Turning the master switch off only hides the controls below. Their saved values are not
        // touched and reappear unchanged when it is turned back on.
        if (voiceSettingUiState.masterSwitch) {
            HorizontalDivider()

            //for outgoing voice commands
            VoiceControlPartition(
                partition = "outgoingCommands",
                uiState = voiceSettingUiState,
                onSwitchChange = onSaveUpdateVoiceSettingUiState,
                onCheckBoxChange = onSaveUpdateVoiceSettingUiState,
                onSliderValueChange = onUpdateVoiceSettingUiState,
                onSliderValueRelease = onSaveUpdateVoiceSettingUiState
            )
            HorizontalDivider()
            //Incoming voice commands
            SettingRowItems(
                bottomPadding = 0.dp,
                onClick = { },
            ) {
                Text(text = stringResource(R.string.txt_setting_voice_for_incoming))
                // The incoming switch is saved under its own key the same way the master switch
                // is.
                Switch(checked = voiceSettingUiState.incomingMasterSwitch, onCheckedChange = {
                    val updatedUiState: VoiceSettingUiState =
                        voiceSettingUiState.copy(incomingMasterSwitch = it)
                    onSaveUpdateVoiceSettingUiState(
                        SettingFields.VOICE_INCOMING_MASTER_SWITCH,
                        updatedUiState
                    )
                })
            }
            // The four report partitions are visible only when both masterSwitch and
            // incomingMasterSwitch are true.
            if (voiceSettingUiState.incomingMasterSwitch) {
                HorizontalDivider()
                //for Armed report Command
                VoiceControlPartition(
                    partition = "armedReport",
                    uiState = voiceSettingUiState,
                    onSwitchChange = onSaveUpdateVoiceSettingUiState,
                    onCheckBoxChange = onSaveUpdateVoiceSettingUiState,
                    onSliderValueChange = onUpdateVoiceSettingUiState,
                    onSliderValueRelease = onSaveUpdateVoiceSettingUiState
                )
                HorizontalDivider()
                //for Disarmed report Command
                VoiceControlPartition(
                    partition = "disarmedReport",
                    uiState = voiceSettingUiState,
                    onSwitchChange = onSaveUpdateVoiceSettingUiState,
                    onCheckBoxChange = onSaveUpdateVoiceSettingUiState,
                    onSliderValueChange = onUpdateVoiceSettingUiState,
                    onSliderValueRelease = onSaveUpdateVoiceSettingUiState
                )
                HorizontalDivider()
                //for Warning report Command
                VoiceControlPartition(
                    partition = "warningReport",
                    uiState = voiceSettingUiState,
                    onSwitchChange = onSaveUpdateVoiceSettingUiState,
                    onCheckBoxChange = onSaveUpdateVoiceSettingUiState,
                    onSliderValueChange = onUpdateVoiceSettingUiState,
                    onSliderValueRelease = onSaveUpdateVoiceSettingUiState
                )
                HorizontalDivider()
                //for Alarm report Command
                VoiceControlPartition(
                    partition = "alarmReport",
                    uiState = voiceSettingUiState,
                    onSwitchChange = onSaveUpdateVoiceSettingUiState,
                    onCheckBoxChange = onSaveUpdateVoiceSettingUiState,
                    onSliderValueChange = onUpdateVoiceSettingUiState,
                    onSliderValueRelease = onSaveUpdateVoiceSettingUiState
                )
            }
        }
    }
}

/**
 * The partition string picks which five-field group of uiState and which three SettingFields keys
 * this block reads and writes. A string matching none of the branches draws nothing. Adding a
 * partition needs a branch in the field-selection when below and in each of the three update
 * lambdas.
 */
@Composable
fun VoiceControlPartition(
    partition: String,
    uiState: VoiceSettingUiState,
    onSwitchChange: (SettingFields, VoiceSettingUiState) -> Unit,
    onCheckBoxChange: (SettingFields, VoiceSettingUiState) -> Unit,
    onSliderValueChange: (VoiceSettingUiState) -> Unit,
    onSliderValueRelease: (SettingFields, VoiceSettingUiState) -> Unit
) {

    // Each returns a copy of uiState with this partition's value changed
    val updateSwitchUiState = { isChecked: Boolean ->
        when (partition) {
            "armedReport" -> uiState.copy(incomingArmSwitch = isChecked)
            "disarmedReport" -> uiState.copy(incomingDisarmSwitch = isChecked)
            "warningReport" -> uiState.copy(incomingWarningSwitch = isChecked)
            "alarmReport" -> uiState.copy(incomingAlarmSwitch = isChecked)
            "outgoingCommands" -> uiState.copy(outgoingMasterSwitch = isChecked)
            else -> uiState
        }
    }

    // Same mapping as the switch lambda, but it sets the checkbox field. An unknown partition
    // returns uiState unchanged.
    val updateCheckBoxUiState = { isChecked: Boolean ->
        when (partition) {
            "armedReport" -> uiState.copy(incomingArmCheckBox = isChecked)
            "disarmedReport" -> uiState.copy(incomingDisarmCheckBox = isChecked)
            "warningReport" -> uiState.copy(incomingWarningCheckBox = isChecked)
            "alarmReport" -> uiState.copy(incomingAlarmCheckBox = isChecked)
            "outgoingCommands" -> uiState.copy(outgoingCheckBox = isChecked)
            else -> uiState
        }
    }

    // Called on every drag step and again on release. It copies the uiState captured in this
    // composition, so each step starts from the most recently recomposed state.
    val updateSliderUiState = { uiSliderValue: Float ->
        when (partition) {
            "armedReport" -> uiState.copy(incomingArmSlider = uiSliderValue)
            "disarmedReport" -> uiState.copy(incomingDisarmSlider = uiSliderValue)
            "warningReport" -> uiState.copy(incomingWarningSlider = uiSliderValue)
            "alarmReport" -> uiState.copy(incomingAlarmSlider = uiSliderValue)
            "outgoingCommands" -> uiState.copy(outgoingSlider = uiSliderValue)
            else -> uiState
        }
    }

    // These values are declared without initializers. The compiler therefore requires every when
    // branch to assign all seven, or to leave the function as the else branch does.
    val switchTitleText: String
    val switchState: Boolean
    val checkBoxState: Boolean
    val sliderValue: Float
    val switchCode: SettingFields
    val checkBoxCode: SettingFields
    val sliderCode: SettingFields

    when (partition) {
        "armedReport" -> {
            switchTitleText = stringResource(id = R.string.txt_setting_voice_for_arm)
            switchState = uiState.incomingArmSwitch
            checkBoxState = uiState.incomingArmCheckBox
            sliderValue = uiState.incomingArmSlider
            switchCode = SettingFields.VOICE_INCOMING_ARM_MASTER_SWITCH
            checkBoxCode = SettingFields.VOICE_INCOMING_ARM_VOLUME_CHECKBOX
            sliderCode = SettingFields.VOICE_INCOMING_ARM_VOLUME_SLIDER
        }

        "disarmedReport" -> {
            switchTitleText = stringResource(id = R.string.txt_setting_voice_for_disarm)
            switchState = uiState.incomingDisarmSwitch
            checkBoxState = uiState.incomingDisarmCheckBox
            sliderValue = uiState.incomingDisarmSlider
            switchCode = SettingFields.VOICE_INCOMING_DISARM_MASTER_SWITCH
            checkBoxCode = SettingFields.VOICE_INCOMING_DISARM_VOLUME_CHECKBOX
            sliderCode = SettingFields.VOICE_INCOMING_DISARM_VOLUME_SLIDER
        }

        "warningReport" -> {
            switchTitleText = stringResource(id = R.string.txt_setting_voice_for_warnings)
            switchState = uiState.incomingWarningSwitch
            checkBoxState = uiState.incomingWarningCheckBox
            sliderValue = uiState.incomingWarningSlider
            switchCode = SettingFields.VOICE_INCOMING_WARNING_MASTER_SWITCH
            checkBoxCode = SettingFields.VOICE_INCOMING_WARNING_VOLUME_CHECKBOX
            sliderCode = SettingFields.VOICE_INCOMING_WARNING_VOLUME_SLIDER
        }

        "alarmReport" -> {
            switchTitleText = stringResource(id = R.string.txt_setting_voice_for_alarm)
            switchState = uiState.incomingAlarmSwitch
            checkBoxState = uiState.incomingAlarmCheckBox
            sliderValue = uiState.incomingAlarmSlider
            switchCode = SettingFields.VOICE_INCOMING_ALARM_MASTER_SWITCH
            checkBoxCode = SettingFields.VOICE_INCOMING_ALARM_VOLUME_CHECKBOX
            sliderCode = SettingFields.VOICE_INCOMING_ALARM_VOLUME_SLIDER
        }

        "outgoingCommands" -> {
            switchTitleText = stringResource(id = R.string.txt_setting_voice_for_outgoing)
            switchState = uiState.outgoingMasterSwitch
            checkBoxState = uiState.outgoingCheckBox
            sliderValue = uiState.outgoingSlider
            switchCode = SettingFields.VOICE_OUTGOING_MASTER_SWITCH
            checkBoxCode = SettingFields.VOICE_OUTGOING_VOLUME_CHECKBOX
            sliderCode = SettingFields.VOICE_OUTGOING_VOLUME_SLIDER
        }

        else -> {
            // Returning from the composable here means no row, switch or slider is emitted for an
            // unrecognised partition.
            return
        }
    }

    // Title and switch
    SettingRowItems(
        bottomPadding = 0.dp,
        onClick = {},
    ) {
        Text(text = switchTitleText)
        // A switch change is saved at once under this partition's switch key.
        Switch(
            checked = switchState,
            onCheckedChange = {
                onSwitchChange(switchCode, updateSwitchUiState(it))
            }
        )
    }

    //check box and slider
    if (switchState) {
        // Row to set Slider Volume
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.txt_setting_voice_setVolume),
                style = MaterialTheme.typography.bodySmall
            )
            // A checkbox change is saved at once under the checkbox key. The slider beside it is
            // not disabled by it.
            Checkbox(
                checked = checkBoxState, onCheckedChange = {
                    onCheckBoxChange(checkBoxCode, updateCheckBoxUiState(it))
                })

            // Dragging only updates the in-memory state, so the slider moves without a write on
            // each step. Releasing saves once under the slider key, using the value it was
            // released at.
            FutalSlider(
                value = sliderValue,
                onValueChange = {
                    onSliderValueChange(updateSliderUiState(it))
                },
                onValueRelease = {
                    onSliderValueRelease(sliderCode, updateSliderUiState(it))
                })

        }
    }
}

//Previews-------------------------------------------------------------------------------------------------------------------------------------

@Composable
private fun AppSettingVoiceContentPreview() {
    // Uses the default state, where every switch is true, so every partition and slider is shown.
    FutalTheme {
        AppSettingVoiceContent(
            onNavigateUp = { },
            voiceSettingUiState = VoiceSettingUiState(),
            onUpdateVoiceSettingUiState = {},
            onSaveUpdateVoiceSettingUiState = { _, _ -> }
        )
    }
}
