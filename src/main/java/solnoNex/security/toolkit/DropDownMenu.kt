/*
 * Shows a read-only outlined text field that opens a dropdown list of strings and reports the
 * position of the tapped entry to the caller. The field always shows `defaultText`, so the caller
 * must pass a new text after a choice for the field to show it. The open state lives in saveable
 * state, and both the field's anchor and the menu change it.
 */
package solnoNex.security.toolkit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.runtime.saveable.rememberSaveable
import solnoNex.security.ui.theme.FutalTheme

/**
 * `labelTextRes` is a string resource id; when it is null, no label is drawn.
 */
@Composable
fun DropDownMenu(
    sourceList: List<String>,
    defaultText: String,
    labelTextRes: Int? = null,
    tertiaryColorContainer: Boolean = false,
    onItemSelected: (index: Int) -> Unit
) {
    // `rememberSaveable` keeps the menu open or closed across activity recreation, such as
    // rotation, not just across recompositions.
    var isExpanded by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Tapping the anchored field calls `onExpandedChange` with the opposite state, so the same
        // tap opens and closes the menu.
        ExposedDropdownMenuBox(
            expanded = isExpanded,
            onExpandedChange = {
                isExpanded = it
            }
        ) {
            // The field is read-only and ignores edits, so it changes only when the caller passes
            // a new `defaultText`.
            OutlinedTextField(
                value = defaultText,
                onValueChange = { },
                modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable, true),
                readOnly = true,
                label = { labelTextRes?.let { Text(stringResource(it)) } },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded)
                },
                singleLine = true,
                colors = if (tertiaryColorContainer) {
                    // The same container color is used for the focused, unfocused and disabled
                    // states, so the fill does not shift when focus changes.
                    OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        disabledContainerColor = MaterialTheme.colorScheme.tertiaryContainer,
                    )
                } else {
                    OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    )
                }
            )
            // A tap outside the menu or a back press closes it without a selection.
            ExposedDropdownMenu(
                expanded = isExpanded,
                onDismissRequest = {
                    isExpanded = false
                }
            ) {
                // The reported index is the item's position in `sourceList`, so duplicate strings
                // are told apart only by index. The menu closes before the callback runs. An empty
                // list opens an empty menu.
                sourceList.forEachIndexed { index, s ->
                    DropdownMenuItem(
                        text = { Text(s, style = MaterialTheme.typography.bodyMedium) },
                        onClick = {
                            isExpanded = false
                            onItemSelected(index)
                        },
                        contentPadding =
                        ExposedDropdownMenuDefaults.ItemContentPadding
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun DropDownMenuPreview() {
    FutalTheme {
    }
}
