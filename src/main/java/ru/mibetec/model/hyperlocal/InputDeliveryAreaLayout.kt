/*
 * Renders a single-input form screen in Compose: a title, a secondary-coloured subtitle, a
 * single-line text field, then either a spinner or a blank gap, and a primary button. Everything
 * shown comes from InputDeliveryAreaState, and the view keeps no state of its own. Each keystroke
 * goes up through onInputChanged, and the field only changes when the caller supplies a new state.
 * The button passes the current state.input to onCtaClicked.
 */
package ru.mibetec.model.hyperlocal

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.borzodelivery.base.ui.compose.components.Button
import com.borzodelivery.base.ui.compose.components.ButtonStyle
import com.borzodelivery.base.ui.compose.components.TextField
import com.borzodelivery.base.ui.compose.theme.DesignTheme
import com.borzodelivery.base.ui.compose.theme.invoke

/**
 * The opt-in is needed for LocalSoftwareKeyboardController, which Compose UI marks as experimental
 * API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun InputDeliveryAreaView(
    state: InputDeliveryAreaState,
    onInputChanged: (String) -> Unit,
    onCtaClicked: (String) -> Unit,
    onBackPressed: () -> Unit, // unused
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .padding(horizontal = 16.dp),
            text = state.title,
            style = DesignTheme.typography.headline.large,
        )
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .padding(horizontal = 16.dp),
            text = state.subtitle,
            style = DesignTheme.typography.subtitle.regular.copy(
                color = DesignTheme.colors.mainTextSecondary,
            ),
        )
        // A single controller is read per composition and shared by the Done action and the button
        // click. It can be null, so both calls use ?.
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        DesignTheme.TextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 16.dp, bottom = 8.dp),
            value = state.input,
            onValueChange = { onInputChanged(it) },
            label = state.label,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    softwareKeyboardController?.hide()
                },
            ),
            singleLine = true,
        )
        // The spinner box wraps the 24dp indicator and the spacer is 24dp high, so switching
        // between them leaves the button in place.
        if (state.isInProgress) {
            Progress(
                Modifier
                    .wrapContentWidth()
                    .fillMaxWidth(),
            )
        } else {
            Spacer(
                modifier = Modifier
                    .height(24.dp)
                    .fillMaxWidth(),
            )
        }
        // The button is enabled only when isEnabled is true and no request is running;
        // isEnabled=true with isInProgress=true gives a disabled button, which blocks a repeated
        // submit.
        DesignTheme.Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = state.buttonLabel,
            style = ButtonStyle.MediumPrimary,
            enabled = state.isEnabled && !state.isInProgress,
            onClick = {
                softwareKeyboardController?.hide()
                onCtaClicked(state.input)
            },
        )
    }
}

/**
 * Shows the view inside DesignTheme with sample text, empty input, the button enabled and no
 * progress.
 */
@Composable
private fun InputDeliveryAreaViewPreview() {
    DesignTheme {
        InputDeliveryAreaView(
            state = InputDeliveryAreaState(
                title = "Title",
                subtitle = "Subtitle subtitle subtitle subtitle subtitle",
                label = "Label",
                input = "",
                isEnabled = true,
                isInProgress = false,
                buttonLabel = "Label",
            ),
            onInputChanged = {},
            onCtaClicked = {},
            onBackPressed = {},
        )
    }
}

/**
 * The caller's modifier sizes the box; the 24dp indicator is centred in it, so with full width it
 * sits mid-row.
 */
@Composable
private fun Progress(modifier: Modifier) {
    Box(modifier = modifier) {
        CircularProgressIndicator(
            Modifier.align(Alignment.Center).size(24.dp),
        )
    }
}
