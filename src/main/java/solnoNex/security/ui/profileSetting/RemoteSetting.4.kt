package solnoNex.security.ui.profileSetting

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.minutesToTime
import solnoNex.security.data.toMinutesOfDay
import solnoNex.security.toolkit.TimeRangePickerScreen
import java.time.LocalTime

// Collapsible personal settings: start and end time pickers, a time range slider
// and a button that sends the command.
@Composable
fun PersonalSegment(
    profile: Profile,
    onInsertLog: (Item) -> Unit
) {
    val isCollapsed = remember { mutableStateOf(true) }
    val startTime = remember { mutableStateOf(LocalTime.of(0, 0)) }
    val endTime = remember { mutableStateOf(LocalTime.of(23, 59)) }
    // Minutes of the day, 0..1439, matching the 00:00 to 23:59 defaults above.
    val sliderRange = remember { mutableStateOf(0f..(23 * 60 + 59).toFloat()) }

    // Update times when the slider changes
    LaunchedEffect(sliderRange.value) {
        // The slider range is the single source of truth; the pickers only write to it, and both
        // times follow from it here, with fractional minutes truncated.
        startTime.value = minutesToTime(sliderRange.value.start.toInt())
        endTime.value = minutesToTime(sliderRange.value.endInclusive.toInt())
    }

    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                isCollapsed.value = !isCollapsed.value
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.txt_setting_profile_remotes_personal_setting)
        )
        IconButton(
            onClick = {
                isCollapsed.value = !isCollapsed.value
            }
        ) {
            Icon(
                imageVector = if (isCollapsed.value) Icons.Outlined.ExpandMore else Icons.Outlined.ExpandLess,
                contentDescription = ""
            )
        }
    }

    Spacer(modifier = Modifier.width(25.dp))

    AnimatedVisibility(
        visible = !isCollapsed.value,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(id = R.string.txt_setting_profile_remotes_time_window)
            )

            Spacer(modifier = Modifier.width(25.dp))
            TimePickerRow(
                labelRes = R.string.txt_setting_profile_remotes_from,
                time = startTime.value,
                onTimeChange = { newTime ->
                    sliderRange.value =
                        if (toMinutesOfDay(newTime) < toMinutesOfDay(endTime.value)) {
                            toMinutesOfDay(newTime).toFloat()..sliderRange.value.endInclusive
                        } else {
                            // If the new start is not before the end, the window shrinks to one
                            // minute starting at it: end 600 (10:00) and new start 660 (11:00)
                            // give 660..661.
                            toMinutesOfDay(newTime).toFloat()..(toMinutesOfDay(newTime) + 1).toFloat()
                        }
                }
            )

            Spacer(modifier = Modifier.width(25.dp))
            TimePickerRow(
                labelRes = R.string.txt_setting_profile_remotes_to,
                time = endTime.value,
                onTimeChange = { newTime ->
                    sliderRange.value =
                        if (toMinutesOfDay(newTime) > toMinutesOfDay(startTime.value)) {
                            // If the new end is not after the start, the window shrinks to one
                            // minute ending at it: start 480 (08:00) and new end 420 (07:00) give
                            // 419..420.
                            sliderRange.value.start..toMinutesOfDay(newTime).toFloat()
                        } else {
                            (toMinutesOfDay(newTime) - 1).toFloat()..toMinutesOfDay(newTime).toFloat()
                        }
                }
            )

            TimeRangePickerScreen(
                sliderRange = sliderRange.value,
                onSliderRangeChange = { sliderRange.value = it }
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This state lives inside AnimatedVisibility, so it starts over as false when the
                // section collapses and reopens.
                val isSending = remember { mutableStateOf(false) }
                // Restarts whenever profile.lastActiveTimestamp changes, cancelling the previous
                // run.
                LaunchedEffect(profile.lastActiveTimestamp) {
                    trackLastActive(isSending)
                }
                // The time state holders are passed instead of their values, so this lambda,
                // rebuilt only when profile or onInsertLog changes, still sees the latest times.
                val onSend = remember(profile, onInsertLog) {
                    {
                        sendLog(profile, onInsertLog, isSending, startTime, endTime)
                    }
                }

                Button(
                    onClick = onSend,
                    shape = MaterialTheme.shapes.small
                ) {
                    // While sending, a spinner replaces the label and icon.
                    if (!isSending.value) {
                        Text(
                            text = stringResource(R.string.txt_send),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Icon(Icons.AutoMirrored.Filled.Send, "send command")
                    } else {
                        CircularProgressIndicator(color = Color.White)
                    }
                }
            }
        }
    }

}
