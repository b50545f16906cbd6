/*
 * Shared Compose helpers for the app's screens. They cover a contact picker launcher that returns
 * a name and a cleaned phone number, a battery status decoder, a glowing dot, confirmation and
 * time-picker dialogs, a minute-of-day range slider and a checkbox row. Three text builders turn
 * stored command or event strings into localized log text: each splits the body on commas, maps
 * known command tokens to string resources, and falls back to raw text when the shape is not
 * recognised. The text builders read resources through stringResource, so they must be called
 * during composition. No state is shared between the helpers; callers own every value and
 * callback.
 */
package solnoNex.security.toolkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlurMaskFilter
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Battery0Bar
import androidx.compose.material.icons.filled.BatteryAlert
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.getBatteryIcon
import solnoNex.security.data.isValidNumber
import solnoNex.security.ui.theme.asymmetricalBottomShape
import solnoNex.security.ui.theme.asymmetricalTopShape

/**
 * Wraps a StartActivityForResult launcher whose callback reads the first row of the returned
 * contact URI and calls onResult with the display name and a normalised number. The caller
 * launches it with its own Intent, and that Intent must return a URI whose rows carry both
 * projected columns.
 */
@Composable
fun rememberLauncherForContacts(
    context: Context,
    onResult: (String, String) -> Unit
): ManagedActivityResultLauncher<Intent, ActivityResult> {
    // The callback is remembered with context and onResult as keys, so a new lambda is built only
    // when either changes, and results go to the latest onResult.
    return rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        remember(context, onResult) {
            { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val contactUri: Uri? = result.data?.data
                    val projection: Array<String> = arrayOf(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Contacts.DISPLAY_NAME
                    )

                    // A null URI also ends the callback without calling onResult; use closes the
                    // cursor when the block finishes, including when it throws.
                    contactUri?.let { uri ->
                        context.contentResolver.query(uri, projection, null, null, null)
                            .use { cursor ->
                                if (cursor!!.moveToFirst()) {
                                    val phoneNumberIndex =
                                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                    var phoneNumber = cursor.getString(phoneNumberIndex)
                                    // Strips spaces, dashes and parentheses, then replaces every
                                    // "+98" with "0"; for example "+98 (21) 555-01" becomes
                                    // "+982155501" and then "02155501".
                                    phoneNumber =
                                        phoneNumber.filterNot { it == ' ' || it == '-' || it == '(' || it == ')' }
                                            .replace("+98", "0")

                                    val nameIndex =
                                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                                    val phoneName = cursor.getString(nameIndex)

                                    // Logs the name and number at debug level under the tag FUTAL.
                                    Log.d("FUTAL", "$phoneName -> $phoneNumber")
                                    onResult(phoneName!!, phoneNumber)
                                }
                            }
                    }
                }
            }
        }
    )
}

/**
 * Decodes a battery status string into a triple of icon, blink flag and label text by keyword
 * search. Any of Low, Check, Makoos or fail sets the blink flag, while a plain number or a number
 * ending in "Charging" becomes a percentage label.
 */
@Composable
fun batStatusProvider(rawData: String): Triple<ImageVector, Boolean, String> {
    // These are case-sensitive substring checks, so "low" or "charging" in lowercase match
    // nothing.
    val isLow = rawData.contains("Low")
    val isCharging = rawData.contains("Charging")
    val isCheck = rawData.contains("Check")
    val isReverse = rawData.contains("Makoos")
    val isFail = rawData.contains("fail")

    val needBlink = isLow || isCheck || isReverse || isFail

    // Only a trailing "Charging" is removed: "80Charging" gives "80", while "Charging 80" is only
    // trimmed and stays non-numeric.
    val batteryLevel = if (isCharging)
        rawData.removeSuffix("Charging").trim()
    else
        rawData.trim()

    // A level that fails isValidNumber or toIntOrNull becomes 0, which only affects the icon
    // chosen by getBatteryIcon.
    val batteryLevelNumber = if (batteryLevel.isValidNumber())
        batteryLevel.toIntOrNull() ?: 0
    else
        0

    // Charging takes priority over every alert for the icon, so a string containing both Charging
    // and Low shows the charging icon while the label still reports low battery.
    val batteryIcon = when {
        isCharging -> Icons.Filled.BatteryChargingFull
        isCheck || isReverse || isFail -> Icons.Filled.BatteryAlert
        isLow -> Icons.Filled.Battery0Bar
        else -> getBatteryIcon(batteryLevelNumber)
    }

    // When nothing blinks, the trimmed level gets a percent sign, so "80Charging" gives "80%".
    // Otherwise the first matching alert chooses the label, checked in the order Low, Makoos, then
    // Check or fail.
    val batteryLevelText = when {
        !needBlink -> "$batteryLevel%"
        isLow -> stringResource(R.string.txt_status_Battery_Low)
        isReverse -> stringResource(R.string.txt_status_Battery_Reverse)
        isCheck || isFail -> stringResource(R.string.txt_status_Battery_Check)
        else -> batteryLevel
    }

    return Triple(batteryIcon, needBlink, batteryLevelText)
}

/**
 * Draws a soft glowing dot centred in a box that fills the given modifier. The dot is a radial
 * gradient fading from the colour at 0.8 alpha to transparent, overlaid by a solid circle blurred
 * with a platform BlurMaskFilter.
 */
@Composable
fun NeonCircle(
    modifier: Modifier = Modifier,
    color: Color = Color.Green,
    blurRadius: Float = 25f,
    circleRadius: Float = 20f
) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The glow sits in a square of circleRadius * 2 dp with 5 dp of padding on each side, so
        // with the defaults the drawing area is 30 dp across.
        val outlineModifier = Modifier
            .size((circleRadius * 2).dp)
            .padding(5.dp)
            .drawWithCache {
                // drawWithCache builds the brush and paint once and reuses them until the size or
                // the values read inside change, instead of allocating them on every frame.
                val gradient = Brush.radialGradient(
                    colors = listOf(
                        color.copy(alpha = 0.8f),
                        Color.Transparent,
                    ),
                    center = Offset(size.width / 2, size.height / 2),
                    radius = size.width / 2,
                )
                // The blur is attached through asFrameworkPaint, the platform Paint behind the
                // Compose Paint.
                val blur = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
                val shadowPaint = Paint()
                shadowPaint.color = color
                shadowPaint.style = PaintingStyle.Fill
                shadowPaint.blendMode = BlendMode.SrcAtop
                shadowPaint.isAntiAlias = true
                shadowPaint.asFrameworkPaint().maskFilter = blur

                // The gradient is drawn first and the blurred circle second, so the blur sits on
                // top; both are centred in the padded area.
                onDrawBehind {
                    drawCircle(brush = gradient, radius = circleRadius)
                    drawContext.canvas.drawCircle(
                        Offset(size.width / 2, size.height / 2),
                        circleRadius,
                        shadowPaint
                    )
                }
            }

        // The Canvas body is empty; it only gives the drawing modifier a node to draw behind.
        Canvas(modifier = outlineModifier) {
        }
    }
}

/**
 * Alert dialog with a title, a message, caller content and full-width confirm and cancel buttons.
 * Tapping outside or pressing back calls onCancel, the same as the cancel button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfirmationDialog(
    titleResId: Int = R.string.attention,
    textResId: Int,
    confirmResId: Int = R.string.yes,
    cancelResId: Int = R.string.no,
    confirmEnable: Boolean = false,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit,
) {
    BasicAlertDialog(
        onDismissRequest = onCancel
    ) {
        // The surface takes 70% of the width available to the dialog.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.7f),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
            tonalElevation = 0.dp,
            shadowElevation = 3.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(titleResId),
                    modifier = Modifier.align(Alignment.Start),
                    style = MaterialTheme.typography.titleMedium
                )

                Spacer(Modifier.size(10.dp))

                Text(
                    text = stringResource(textResId),
                    modifier = Modifier.align(Alignment.Start),
                    style = MaterialTheme.typography.bodySmall
                )

                Spacer(Modifier.size(5.dp))

                // Caller content sits between the message and the buttons, so any input it shows
                // appears above the confirm button.
                content()

                // The confirm button stays disabled unless the caller passes confirmEnable as
                // true, because the default is false.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = confirmEnable,
                    shape = asymmetricalTopShape,
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = MaterialTheme.colorScheme.secondary,
                        contentColor = MaterialTheme.colorScheme.onSecondary,
                    ),
                ) {
                    Text(
                        text = stringResource(confirmResId),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                Button(
                    onClick = onCancel,
                    modifier = Modifier.fillMaxWidth(),
                    shape = asymmetricalBottomShape,
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = MaterialTheme.colorScheme.secondary,
                        contentColor = MaterialTheme.colorScheme.onSecondary,
                    ),
                ) {
                    Text(
                        text = stringResource(cancelResId),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Time dialog that starts at the given hour and minute in 12-hour mode and lets the user switch
 * between the clock dial and keyboard entry. On confirm it passes the shared TimePickerState, from
 * which the caller reads the hour and minute.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdvancedTimePicker(
    initialHour: Int,
    initialMinute: Int,
    onConfirm: (TimePickerState) -> Unit,
    onDismiss: () -> Unit
) {
    // The state is remembered, so later changes to initialHour or initialMinute do not move a
    // picker that is already open.
    val timePickerState = rememberTimePickerState(
        initialHour = initialHour,
        initialMinute = initialMinute,
        is24Hour = false
    )
    // The dial is shown first, and the toggle button flips this flag.
    var showDial by remember { mutableStateOf(true) }
    // The icon shows the mode the button will switch to: a keyboard while the dial is up, and a
    // clock while text entry is up.
    val toggleIcon = if (showDial) Icons.Filled.Keyboard else Icons.Filled.AccessTime

    AdvancedTimePickerDialog(
        onDismiss = onDismiss,
        onConfirm = { onConfirm(timePickerState) },
        toggle = {
            IconButton(onClick = { showDial = !showDial }) {
                Icon(
                    imageVector = toggleIcon,
                    contentDescription = "Time picker type toggle"
                )
            }
        },
        content = {
            if (showDial) {
                // Both views share timePickerState, so a time entered in one survives switching to
                // the other.
                TimePicker(state = timePickerState)
            } else {
                TimeInput(state = timePickerState)
            }
        }
    )
}

/**
 * Dialog shell that lays out a title, the caller's content and a bottom row. The row holds the
 * toggle on the left and the cancel and confirm buttons on the right, and the dialog sizes itself
 * to its content.
 */
@Composable
fun AdvancedTimePickerDialog(
    title: String = "Select Time",
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    toggle: @Composable () -> Unit = {},
    content: @Composable () -> Unit
) {
    // usePlatformDefaultWidth = false lets the intrinsic width below decide the size instead of
    // the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // IntrinsicSize.Min makes the surface as narrow and as short as its content allows, so the
        // picker inside sets the dialog size.
        Surface(
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .height(IntrinsicSize.Min)
                .background(
                    MaterialTheme.colorScheme.surface,
                    shape = MaterialTheme.shapes.extraLarge,
                ),
            shape = MaterialTheme.shapes.medium,
            tonalElevation = 6.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp),
                    text = title,
                    style = MaterialTheme.typography.labelMedium
                )
                content()
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    toggle()
                    // The weighted spacer takes all leftover width, pushing the two buttons to the
                    // end of the row.
                    Spacer(Modifier.weight(1f))
                    // Cancel and dismissal both call onDismiss; only the confirm button calls
                    // onConfirm.
                    TextButton(onClick = onDismiss) {
                        Text(stringResource(R.string.txt_cancel))
                    }
                    TextButton(onClick = onConfirm) {
                        Text(stringResource(R.string.txt_confirm))
                    }
                }
            }
        }
    }
}

/**
 * Range slider over the minutes of a day that forwards each change to the caller. The caller owns
 * sliderRange and must feed the new value back for the thumbs to move.
 */
@Composable
fun TimeRangePickerScreen(
    sliderRange: ClosedFloatingPointRange<Float>,
    onUpdateSliderRange: (ClosedFloatingPointRange<Float>) -> Unit,
) {
    // Left-to-right layout is forced so earlier times always sit on the left, even under a
    // right-to-left locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 1439 is 24 * 60 - 1, so the slider runs from 0 to 1439 and covers 1440 whole
            // minutes.
            val maxRange = 1439f

            // A change whose start is not below its end is dropped, so the thumbs can never share
            // a minute or cross; for example 600..600 is ignored and the previous range stays.
            RangeSlider(
                value = sliderRange,
                onValueChange = { range -> if (range.start < range.endInclusive) onUpdateSliderRange(range) },
                modifier = Modifier.fillMaxWidth(),
                valueRange = 0f..maxRange,
                // Whole minutes: the values strictly between the two ends.
                steps = maxRange.toInt() - 1
            )
        }
    }
}

/**
 * Row with a checkbox followed by a label; only the checkbox reacts to taps, and the text is not
 * clickable.
 */
@Composable
fun CheckBoxRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    text: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Turns a stored SMS log body of the form "command,extra" into localized text, such as the
 * send-command prefix plus an action. Known commands map to fixed resources, zone commands
 * starting with Z and relay commands starting with Rwl are built from their parts, and anything
 * else stays as its first fragment.
 */
@Composable
fun stringSmsItemBodyBuilder(itemBody: String): String {
    // split always yields at least one element, so the first getOrNull cannot fail.
    val itemFragments = itemBody.split(",")
    var itemCommand = itemFragments.getOrNull(0) ?: return itemBody
    // A body with no comma has no second fragment and is returned unchanged.
    val itemCommand2 = itemFragments.getOrNull(1) ?: return itemBody
    // Only the first fragment is matched: "7" and "P2" map to partial arming 1 and 2, R1on through
    // R4off map to relays 1 to 4, and "2" maps to a status request.
    itemCommand = when (itemCommand) {
        "1" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_arming)
        "0" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_disarming)
        "7" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_arming) + " " + stringResource(
            R.string.txt_part_zone
        ) + " 1"

        "P2" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_arming) + " " + stringResource(
            R.string.txt_part_zone
        ) + " 2"

        "R1on" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 1"

        "R1off" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 1"

        "R2on" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 2"

        "R2off" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 2"

        "R3on" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 3"

        "R3off" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 3"

        "R4on" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 4"

        "R4off" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 4"

        "2" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_request_status)
        else -> itemCommand
    }
    // For commands such as "Z3on", the character at index 1 is the zone label and an "on" ending
    // chooses arming, giving send, arm zone and 3. Any other ending, such as in "Z3off", means
    // disarming.
    if (itemCommand.startsWith("Z")) {
        val offOn =
            if (itemCommand.endsWith("on")) stringResource(R.string.txt_arming_zone) else stringResource(
                R.string.txt_disarming_zone
            )
        itemCommand =
            stringResource(R.string.txt_send_cmd) + " " + offOn + " " + itemCommand[1]
    } else if (itemCommand.startsWith("Rwl")) {
        // For Rwl commands the relay label comes from the second fragment; for example "Rwlon,2"
        // gives send, turn on, the txt_wRelay text and 2.
        val onOff =
            if (itemCommand.endsWith("on")) stringResource(R.string.txt_turn_ON) else stringResource(
                R.string.txt_turn_OFF
            )
        itemCommand =
            stringResource(R.string.txt_send_cmd) + " " + onOff + " " + stringResource(R.string.txt_wRelay) + " " + itemCommand2
    }

    // Unrecognised commands return only the first fragment, dropping everything from the first
    // comma on.
    return itemCommand
}

/**
 * Does the same job for network command bodies, with two differences. The split is at the last
 * comma, so the first part may itself contain commas, as SETTING commands do. Unmatched commands
 * fall back to the whole raw body rather than the first part.
 */
@Composable
fun stringNetItemBodyBuilder(itemBody: String): String {
    // With no comma there is no second part, so the body is shown as is.
    if (!itemBody.contains(',')) {
        return itemBody
    }

    // Splitting at the last comma turns "SETTING,ZONE_EDIT,4,abc" into "SETTING,ZONE_EDIT,4" and
    // "abc"; both getOrNull calls below then always find an element.
    val itemFragments = listOf(
        itemBody.substringBeforeLast(','),
        itemBody.substringAfterLast(',')
    )
    var itemCommand = itemFragments.getOrNull(0) ?: return itemBody
    val itemCommand2 = itemFragments.getOrNull(1) ?: return itemBody
    // Matches are exact and case sensitive on uppercase tokens, whereas the SMS builder uses
    // lowercase on and off.
    itemCommand = when (itemCommand) {
        "ARM" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_arming)
        "DISARM" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_disarming)
        "PART1" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_arming) + " " + stringResource(
            R.string.txt_part_zone
        ) + " 1"
        "PART2" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_arming) + " " + stringResource(
            R.string.txt_part_zone
        ) + " 2"

        "R1ON" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 1"
        "R1OFF" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 1"
        "R2ON" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 2"
        "R2OFF" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 2"
        "R3ON" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 3"
        "R3OFF" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 3"
        "R4ON" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_ON) + " " + stringResource(
            R.string.txt_relay
        ) + " 4"
        "R4OFF" -> stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_turn_OFF) + " " + stringResource(
            R.string.txt_relay
        ) + " 4"
        else -> itemCommand
    }
    // PART_ADD carries a zero-based zone and an action after colons: "PART_ADD:2:ARM" gives zone 3
    // and the arming text. A non-numeric zone counts as 0 and shows 1, any action other than ARM
    // reads as disarming, and fewer than three colon parts return the raw body.
    if (itemCommand.startsWith("PART_ADD")) {
        val command = itemCommand.split(":")
        if (command.size < 3) return itemBody
        val zoneNumber = (command.getOrNull(1)?.toIntOrNull() ?: 0) + 1
        val onOff = if (command[2] == "ARM") stringResource(R.string.txt_arming_zone) else stringResource(R.string.txt_disarming_zone)
        itemCommand = stringResource(R.string.txt_send_cmd) + " " + onOff + " " + zoneNumber.toString()
    }
    else if (itemCommand.startsWith("WR")) {
        // WR commands read their relay label from the part after the last comma and choose on by
        // an "ON" ending, as in the SMS Rwl case.
        val onOff =
            if (itemCommand.endsWith("ON")) stringResource(R.string.txt_turn_ON) else stringResource(
                R.string.txt_turn_OFF
            )
        itemCommand =
            stringResource(R.string.txt_send_cmd) + " " + onOff + " " + stringResource(R.string.txt_wRelay) + " " + itemCommand2
    } else if (itemCommand.startsWith("SETTING")) {
        // Splits only once, so everything after "SETTING," stays together;
        // "SETTING,REMOTE_EDIT_TYPE,3" gives "REMOTE_EDIT_TYPE,3".
        val settingState = itemCommand.split(",", limit = 2)
        if (settingState.size < 2) return itemBody
        // Subcommands without an argument are compared by equality, and those that carry an index
        // after a comma are matched with startsWith.
        if (settingState[1] == "CONTACTS_EDIT") {
            // The second part packs a two-character slot, the phone number and a type marker:
            // "05123*" gives slot 05, number 123 and the admin type.
            val editedContactNumber = itemCommand2.substring(0, 2)

            // The last character picks the type: * admin, # user, P part 1 user, Q part 2 user,
            // and anything else on-call.
            val contactType = when {
                itemCommand2.endsWith("*") -> stringResource(R.string.txt_setting_profile_contacts_isAdmin)
                itemCommand2.endsWith("#") -> stringResource(R.string.txt_setting_profile_contacts_isUser)
                itemCommand2.endsWith("P") -> stringResource(R.string.txt_setting_profile_contacts_isUser_part1)
                itemCommand2.endsWith("Q") -> stringResource(R.string.txt_setting_profile_contacts_isUser_part2)
                else -> stringResource(R.string.txt_setting_profile_contacts_isOnCall)
            }
            // Drops the first two characters, then strips trailing *, #, P and Q in that order,
            // leaving just the number.
            val contactPhoneNumber = itemCommand2.substring(2).removeSuffix("*").removeSuffix("#")
                .removeSuffix("P").removeSuffix("Q")
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_numbers
                ) + " " + editedContactNumber + "\n" + contactPhoneNumber + "\n" + contactType
        } else if (settingState[1] == "CONTACTS_DELETE") {
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.delete
                ) + " " + stringResource(R.string.txt_setting_profile_numbers) + " " + itemCommand2
        } else if (settingState[1] == "DING_DONG") {
            // Only the exact value "231" shows the dingDong title; every other value shows the off
            // variant.
            val isActivate =
                if (itemCommand2 == "231") stringResource(R.string.txt_setting_profile_dingDong_title) else stringResource(
                    R.string.txt_setting_profile_dingDong_title_off
                )
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + isActivate
        } else if (settingState[1] == "REMOTE_ADD_NEW") {
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_remote_add_new
                )
        } else if (settingState[1] == "REMOTE_PERSONAL_WINDOW") {
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_remotes_time_window
                ) + " " + stringResource(R.string.txt_setting_profile_remotes_personal)
        } else if (settingState[1].startsWith("REMOTE_EDIT_TYPE")) {
            // For REMOTE_EDIT_TYPE the remote index follows the last comma and the second part is
            // the new type. For example "SETTING,REMOTE_EDIT_TYPE,3,1" gives remote 3 and the part
            // 1 text, and a subcommand without a comma returns the raw body.
            if (!settingState[1].contains(",")) return itemBody
            val editedRemoteNumber = settingState[1].substringAfterLast(",")
            // Types 0 to 3 map to admin, part 1, part 2 and personal; any other value gives empty
            // text.
            val newRemoteIndicator = when (itemCommand2) {
                "0" -> stringResource(R.string.txt_setting_profile_remotes_admin)
                "1" -> stringResource(R.string.txt_setting_profile_remotes_part1)
                "2" -> stringResource(R.string.txt_setting_profile_remotes_part2)
                "3" -> stringResource(R.string.txt_setting_profile_remotes_personal)
                else -> ""
            }
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_remote_edit
                ) + " " + editedRemoteNumber + "\n" + newRemoteIndicator
        } else if (settingState[1] == "REMOTE_DELETE") {
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.delete
                ) + " " + stringResource(R.string.txt_setting_profile_remotes) + " " + itemCommand2
        } else if (settingState[1] == "SILENT") {
            // Three known codes select a silent-mode resource; any other value is shown as is.
            val silentMode = when (itemCommand2) {
                "280" -> stringResource(R.string.txt_setting_profile_silent_sp_siren)
                "281" -> stringResource(R.string.txt_setting_profile_silent_siren)
                "282" -> stringResource(R.string.txt_setting_profile_silent_mute)
                else -> itemCommand2
            }
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_silent_select_mode
                ) + " " + silentMode
        } else if (settingState[1] == "WRELAY_ADD") {
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_wirelessRelay_add
                )
        }
        else if (settingState[1] == "WRELAY_DELETE") {
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_wirelessRelay_delete
                )
        }
        else if (settingState[1].startsWith("WRELAY_EDIT_SCENARIO")) {
            // The wireless relay index is taken after the last comma, and a subcommand without a
            // comma returns the raw body.
            if (!settingState[1].contains(",")) return itemBody
            val wrNumber = settingState[1].substringAfterLast(",")
            // Listed scenario codes map to resources and unlisted codes are shown raw; the result
            // goes in parentheses on its own line.
            val wrScenario = when (itemCommand2) {
                "2" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_switch)
                "3" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_lock_on)
                "4" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_unlock_on)
                "5" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_alarm_on)
                "7" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part1_on)
                "8" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part2_on)
                "9" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer1_on)
                "10" -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer2_on)
                else -> itemCommand2
            }
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_wirelessRelay_scenario_define
                ) + " " + wrNumber + "\n(" + wrScenario + ")"
        }
        else if (settingState[1].startsWith("WZONE_EDIT")) {
            if (!settingState[1].contains(",")) return itemBody
            val wzoneNumber = settingState[1].substringAfterLast(",")
            // Only "AUTO" shows the armed status text; any other value shows disarmed.
            val wzoneMode = if (itemCommand2 == "AUTO") stringResource(R.string.txt_status_arm) else stringResource(R.string.txt_status_disarm)
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_wzone
                ) + " " + wzoneNumber + " " + wzoneMode
        }
        else if (settingState[1].startsWith("ZONE_EDIT")) {
            // ZONE_EDIT shows the zone index and the raw second part in parentheses, so
            // "SETTING,ZONE_EDIT,4,abc" gives zone 4 (abc).
            if (!settingState[1].contains(",")) return itemBody
            val zoneNumber = settingState[1].substringAfterLast(",")
            itemCommand =
                stringResource(R.string.txt_send_cmd) + " " + stringResource(R.string.txt_setting_log_change_setting) + "\n" + stringResource(
                    R.string.txt_setting_profile_zone
                ) + " " + zoneNumber + " (" + itemCommand2 + ")"
        } else {
            // Any other SETTING subcommand falls back to the raw body.
            itemCommand = itemBody
        }
    } else if (itemCommand == itemFragments[0]) {
        // Unknown command: show the raw body
        itemCommand = itemBody
    }

    // The result is the translated text when the first part matched the table or a prefix branch,
    // and the raw body otherwise.
    return itemCommand
}

/**
 * Builds an event log line from an Item: the first comma part names the event, the second names
 * the source, and the item's userID is added for some sources.
 */
@Composable
fun stringNetStatusItemBodyBuilder(item: Item): String {
    val itemBody = item.itemBody
    val whoDidThis = item.userID
    // Parts after the second are ignored, and a body with no comma is returned as is.
    val itemFragments = itemBody.split(",")
    val eventCommand = itemFragments.getOrNull(0) ?: return itemBody
    val commandSource = itemFragments.getOrNull(1) ?: return itemBody

    // An unknown event uses the whole raw body as the title, not just its first part.
    val eventTitle = when (eventCommand) {
        "ARM" -> stringResource(R.string.txt_event_arm)
        "PART" -> stringResource(R.string.txt_event_part)
        "ALARM" -> stringResource(R.string.txt_event_alarm)
        "PART1" -> stringResource(R.string.txt_event_part1)
        "PART2" -> stringResource(R.string.txt_event_part2)
        "DISARM" -> stringResource(R.string.txt_event_disarm)
        else -> itemBody
    }

    // An unknown source becomes empty text, leaving only the "with" word on the caller line.
    val sourceTitle = when (commandSource) {
        "KEYPAD" -> stringResource(R.string.txt_event_keypad)
        "REMOTE" -> stringResource(R.string.txt_event_remote)
        "NET" -> stringResource(R.string.txt_event_net)
        "SMS" -> stringResource(R.string.txt_event_sms)
        "CALL" -> stringResource(R.string.txt_event_call)
        "AFTERALARM" -> stringResource(R.string.txt_event_after_alarm)
        else -> ""
    }

    var caller = stringResource(R.string.txt_event_with) + " " + sourceTitle
    // SMS, CALL and NET put the user label and userID on a new line, REMOTE adds the userID on the
    // same line, and other sources add nothing. For example "ARM,REMOTE" with userID 2 gives the
    // arm event, then a line with "with", the remote text and 2.
    if (commandSource in arrayOf("SMS", "CALL", "NET")) {
        caller += ("\n" + stringResource(R.string.txt_event_user) + " " + whoDidThis)
    } else if (commandSource == "REMOTE") {
        caller += (" " + whoDidThis)
    }

    return "$eventTitle\n$caller"
}
