/*
 * Wraps Material's OutlinedTextField in the design colours and the body text style, passing value,
 * callbacks and keyboard settings through unchanged. The field is stateless: the caller holds the
 * text and must store what onValueChange reports, or the field keeps showing the old value.
 */
package com.borzodelivery.base.ui.compose.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.borzodelivery.base.ui.compose.theme.DesignTheme

/** The design system's text field: an outlined field showing [value], with [label] above it. */
@Composable
fun DesignTheme.TextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
) {
    // Read once per composition. Focused border, label and cursor use primary, and the resting
    // label uses mainTextSecondary. Colours not set here, such as error and disabled, come from
    // TextFieldDefaults, which takes them from the MaterialTheme that DesignTheme.invoke fills
    // from these same DesignColors.
    val colors = DesignTheme.colors
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(text = label) },
        textStyle = DesignTheme.typography.body.regular,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = colors.mainTextPrimary,
            focusedBorderColor = colors.primary,
            focusedLabelColor = colors.primary,
            cursorColor = colors.primary,
            unfocusedLabelColor = colors.mainTextSecondary,
        ),
    )
}
