/*
 * Shows a profile's wireless relay scenario picker as a scrolling list. One integer state holds
 * the scenario code: each checkbox row writes its own code into it, and a row shows as checked
 * when its code matches. Two timer rows also carry editable text, seeded from the passed
 * TimerValue, and a press interaction shared by both rows selects the active timer's whole text.
 * The chosen code picks a description string shown under the options, and the send button passes
 * the profile, the callbacks and the scenario state holder to onSendProfileClick.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Profile
import solnoNex.security.toolkit.CheckBoxRow

@Composable
fun WRelaySetting(
    profile: Profile?,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (String) -> Unit,
    timerValue: TimerValue,
) {
    // With no profile the composable emits nothing, so every later step can use profile without
    // null checks.
    if (profile == null) {
        return
    }
    // The code starts from the profile's stored scenario and, being remembered without keys, keeps
    // the user's choice across recompositions. A stored code that no row uses (for example 6)
    // leaves every box unchecked and shows no description.
    val selectedScenario = remember { mutableIntStateOf(profile.wirelessRelayScenario) }
    // Timer texts are seeded once from timerValue (timer1Min 30 becomes "30"), and later edits
    // live only in these states.
    val minutesInTimer1 = remember { mutableStateOf(TextFieldValue(timerValue.timer1Min.toString())) }
    val hoursInTimer2 = remember { mutableStateOf(TextFieldValue(timerValue.timer2Hour.toString())) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Header item: a small heading text followed by a 10 dp gap before the options.
        item {
            Text(
                text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario),
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(10.dp))
        }

        item {
            // Two equal-width columns, each with weight 0.5, split the six plain options three and
            // three.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each row acts like a radio button because onValueChange ignores the new
                    // checked value and writes the row's own code. That write unchecks the
                    // previously selected row, and tapping the checked row again keeps it
                    // selected.
                    CheckBoxRow(
                        isChecked = selectedScenario.intValue == 2,
                        onValueChange = { selectedScenario.intValue = 2 },
                        text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_switch),
                    )

                    CheckBoxRow(
                        isChecked = selectedScenario.intValue == 3,
                        onValueChange = { selectedScenario.intValue = 3 },
                        text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_lock_on),
                    )

                    CheckBoxRow(
                        isChecked = selectedScenario.intValue == 4,
                        onValueChange = { selectedScenario.intValue = 4 },
                        text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_unlock_on),
                    )
                }

                Column(
                    modifier = Modifier.weight(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The right column holds codes 5, 7 and 8, and no row here uses code 6.
                    CheckBoxRow(
                        isChecked = selectedScenario.intValue == 5,
                        onValueChange = { selectedScenario.intValue = 5 },
                        text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_alarm_on),
                    )

                    CheckBoxRow(
                        isChecked = selectedScenario.intValue == 7,
                        onValueChange = { selectedScenario.intValue = 7 },
                        text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part1_on),
                    )

                    CheckBoxRow(
                        isChecked = selectedScenario.intValue == 8,
                        onValueChange = { selectedScenario.intValue = 8 },
                        text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part2_on),
                    )

                }
            }

            // This single interaction source is handed to both timer rows, so a press reported
            // through it by either row sets isPressed.
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed by interactionSource.collectIsPressedAsState()
            // Select the whole timer text while the active timer field is pressed
            if (isPressed) {
                // The selected code, not the pressed row, decides which text is selected. With
                // code 9 and text "15", the minute field gets TextRange(0, 2). With any code other
                // than 9 or 10, a press changes nothing. copy keeps the text and replaces only the
                // selection.
                when(selectedScenario.intValue) {
                    9 -> minutesInTimer1.value = minutesInTimer1.value.copy(selection = TextRange(0,minutesInTimer1.value.text.length))
                    10 -> hoursInTimer2.value = hoursInTimer2.value.copy(selection = TextRange(0, hoursInTimer2.value.text.length))
                }
            }

            // Timer 1 uses code 9, and its condition is passed twice: once for the checkbox and
            // once for the field's own flag, so the minute field follows its row's selection. Each
            // edit replaces the whole TextFieldValue, including the selection set above.
            CheckBoxTextFieldRow(
                selectedScenario.intValue == 9,
                { selectedScenario.intValue = 9 },
                stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer1_on),
                selectedScenario.intValue == 9,
                stringResource(R.string.txt_setting_profile_remotes_minute),
                minutesInTimer1.value,
                { minutesInTimer1.value = it },
                interactionSource
            )

            // Timer 2 has the same shape, using code 10 and the hour text.
            CheckBoxTextFieldRow(
                selectedScenario.intValue == 10,
                { selectedScenario.intValue = 10 },
                stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer2_on),
                selectedScenario.intValue == 10,
                stringResource(R.string.txt_setting_profile_remotes_hour),
                hoursInTimer2.value,
                { hoursInTimer2.value = it },
                interactionSource
            )

            // Maps each code that has a row to its description string id; any other code,
            // including one loaded from the profile, gives null.
            val scenarioDescription = when(selectedScenario.intValue) {
                2 ->  R.string.txt_setting_profile_wirelessRelay_scenario_switch_description
                3 ->  R.string.txt_setting_profile_wirelessRelay_scenario_lock_on_description
                4 ->  R.string.txt_setting_profile_wirelessRelay_scenario_unlock_on_description
                5 ->  R.string.txt_setting_profile_wirelessRelay_scenario_alarm_on_description
                7 ->  R.string.txt_setting_profile_wirelessRelay_scenario_part1_on_description
                8 ->  R.string.txt_setting_profile_wirelessRelay_scenario_part2_on_description
                9 ->  R.string.txt_setting_profile_wirelessRelay_scenario_timer1_on_description
                10 -> R.string.txt_setting_profile_wirelessRelay_scenario_timer2_on_description
                else -> null
            }

            // The spacer, divider and description text appear only when a description id exists.
            scenarioDescription?.let {
                Spacer(Modifier.height(10.dp))
                HorizontalDivider()
                Text(text = stringResource(it))
            }

            // This divider is drawn in every case, closing the option area before the buttons.
            HorizontalDivider()
            Spacer(Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The send handler receives the selectedScenario holder itself rather than its
                // current value, so it holds the same state object that the rows write to.
                Button(
                    onClick = { onSendProfileClick(profile, onUpdateProfile, onInsertLog, processLevel, openEditDialog, selectedScenario) },
                    enabled = shouldEnableSendButton,
                    shape = MaterialTheme.shapes.small
                ) {
                    Text(
                        text = stringResource(confirmResId),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This button is built with enabled = false, so a tap cannot trigger its onClick
                // while that flag stays false.
                Button(
                    onClick = { onEditProfileClick(onUpdateProfile, profile, openEditDialog) },
                    enabled = false,
                    shape = MaterialTheme.shapes.small
                ) {
                    editButtonContent()
                }
            }
        }
    }
}
