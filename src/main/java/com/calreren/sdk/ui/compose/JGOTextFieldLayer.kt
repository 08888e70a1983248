/*
 * Renders an editable text input as a Compose layer whose content, style and behaviour all come
 * from a view model. Observable values are read from a view state remembered for the view model.
 * Each edit is filtered and length-limited, then written both to that state and back to the view
 * model, and focus changes are reported to the view model as well. Keyboard options, IME actions
 * and visual transformation come from the input configuration, which falls back to a default when
 * null. A custom decoration box stacks the inner field, a placeholder when the text is empty, and
 * an optional icon.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.calreren.sdk.R
import com.calreren.sdk.box.JGOEnterKeyHint
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.box.params.JGOTextInputConfiguration
import com.calreren.sdk.ui.JGOTextFieldViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun JGOTextFieldLayer(viewModel: JGOTextFieldViewModel) {
    val viewState = rememberViewState(viewModel)
    // Every value below is read from viewState, and when isVisible() returns false nothing is
    // composed for this layer at all.
    if (viewState.isVisible()) {
        val modifier = viewState.commonModifier(false)
        // A null configuration is replaced by DEFAULT, so allowedChars, maxLength and the keyboard
        // settings below can be read without null checks on the configuration itself.
        val keyboardParams = viewState.keyboardParams.value ?: JGOTextInputConfiguration.DEFAULT
        Box(modifier = modifier) {
            val color: Color = viewState.textColor.value.toColor()
            // The font's own color is replaced by textColor, and the cursor brush uses the same
            // color value.
            val textStyle = (viewState.fontParams.value ?: JGOFontParams.DEFAULT).toTextStyle().copy(color = color)
            // A null allowedChars becomes an empty string, and because filtering only runs when
            // the string is not blank, this turns filtering off.
            val allowedChars = keyboardParams.allowedChars.orEmpty()
            val maxLength = keyboardParams.maxLength
            val focusManager = LocalFocusManager.current

            // Remembered so the same requester survives recomposition and stays attached to the
            // field's modifier.
            val bringRequester = remember { BringIntoViewRequester() }
            val coroutineScope = rememberCoroutineScope()

            // Autofill is only attached when the content type maps to a Compose autofill type
            var fieldModifier: Modifier = Modifier
            val autofillType = keyboardParams.contentType.getComposeContentType()
            if (autofillType != null) {
                // onFill passes the filled value straight to viewModel.setInputValue, without the
                // allowed-character filter or length limit applied in onValueChange and without
                // writing viewState.text.
                fieldModifier = fieldModifier.autofill(
                    autofillTypes = listOf(autofillType),
                    onFill = viewModel::setInputValue
                )
            }

            BasicTextField(
                value = viewState.text.value.orEmpty(),
                onValueChange = {
                    val newValue = it
                        .let { v ->
                            if (allowedChars.isNotBlank()) {
                                // Filtering runs before truncation. With allowedChars "0123456789"
                                // and maxLength 4, input "12-345" becomes "12345" and then "1234".
                                // Truncating first would give "12-3" and then "123".
                                v.filter { c -> c in allowedChars }
                            } else {
                                v
                            }
                        }
                        .let { v ->
                            if (maxLength != null && v.length > maxLength) {
                                // A null maxLength means no limit, and maxLength 0 reduces every
                                // edit to an empty string. The result is stored in viewState.text
                                // so the field shows the cleaned value, and is also passed to the
                                // view model.
                                v.substring(0, maxLength)
                            } else {
                                v
                            }
                        }
                    viewState.text.value = newValue
                    viewModel.setInputValue(newValue)
                },
                modifier = fieldModifier
                    .bringIntoViewRequester(
                        bringRequester
                    )
                    .onFocusEvent { state ->
                        if (state.isFocused) {
                            // The scroll request is launched in the remembered scope so the focus
                            // callback returns at once. The field is brought into view only after
                            // a 50 ms delay.
                            coroutineScope.launch {
                                delay(50)
                                bringRequester.bringIntoView()
                            }
                        }
                        // Called on every focus event, so the view model hears about focus being
                        // lost as well as gained.
                        viewModel.setFocus(state.isFocused)
                    },
                enabled = viewState.editable.value,
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(
                    capitalization = when (keyboardParams.capitalizationType) {
                        JGOFormTextAttributes.Capitalization.CAPITALIZATION_NONE -> KeyboardCapitalization.None
                        JGOFormTextAttributes.Capitalization.CAPITALIZATION_FIRST -> KeyboardCapitalization.Sentences
                        JGOFormTextAttributes.Capitalization.CAPITALIZATION_ALL -> KeyboardCapitalization.Words
                    },
                    keyboardType = when (keyboardParams.keyboardType) {
                        JGOFormTextAttributes.KeyboardType.DEFAULT -> KeyboardType.Text
                        JGOFormTextAttributes.KeyboardType.PHONE -> KeyboardType.Phone
                        // NUMBER and DECIMAL produce the same Compose keyboard type.
                        JGOFormTextAttributes.KeyboardType.NUMBER,
                        JGOFormTextAttributes.KeyboardType.DECIMAL -> KeyboardType.Number
                        JGOFormTextAttributes.KeyboardType.EMAIL -> KeyboardType.Email
                    },
                    imeAction = when (viewState.enterKeyHint.value) {
                        // NONE maps to ImeAction.Default rather than to no action.
                        JGOEnterKeyHint.NONE -> ImeAction.Default
                        JGOEnterKeyHint.GO -> ImeAction.Go
                        JGOEnterKeyHint.SEND -> ImeAction.Send
                        JGOEnterKeyHint.SEARCH -> ImeAction.Search
                    }
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    },
                    onGo = {
                        focusManager.clearFocus()
                        viewModel.clearFocus()
                    },
                    onSearch = {
                        focusManager.clearFocus()
                        viewModel.clearFocus()
                    },
                    onSend = {
                        focusManager.clearFocus()
                        viewModel.clearFocus()
                    }
                ),
                singleLine = !viewModel.isMultiline(),
                visualTransformation = if (keyboardParams.isPassword) {
                    // The password check comes first, so a password field whose content type is
                    // PHONE is masked, not phone-formatted.
                    PasswordVisualTransformation()
                } else if (keyboardParams.contentType == JGOFormTextAttributes.ContentType.PHONE) {
                    PhoneVisualTransformation()
                } else {
                    VisualTransformation.None
                },
                cursorBrush = SolidColor(color)
            ) {
                // Padding comes from the layout params and is zero when they or their padding are
                // null. Multiline content is pinned to the top-start corner, while single-line
                // content is centred vertically.
                Box(
                    modifier = Modifier
                        .padding(viewState.getLayoutParams()?.padding?.toPaddingValues() ?: PaddingValues(0.dp))
                        .fillMaxSize(),
                    contentAlignment = if (viewModel.isMultiline()) Alignment.TopStart else Alignment.CenterStart
                ) {
                    if (viewState.secure.value) {
                        // Leave room at the end for the error icon
                        Box(modifier = Modifier.padding(end = 28.dp)) {
                            // it() draws the inner editable text. Each branch calls it exactly
                            // once, as a BasicTextField decoration box requires.
                            it()
                        }
                    } else {
                        it()
                    }
                    // The placeholder is drawn after the inner field in the same box, so it
                    // overlays it. It appears only when the text is null or empty and a
                    // placeholder style is set. Its own color overrides the one in textStyle.
                    if (viewState.text.value.isNullOrEmpty()) {
                        val placeholder = viewState.placeholderStyle.value
                        if (placeholder != null) {
                            Text(
                                text = placeholder.text,
                                color = placeholder.color.toColor(),
                                style = textStyle
                            )
                        }
                    }

                    if (viewState.secure.value) {
                        // Drawn only when viewState.secure.value is true, aligned to the end
                        // inside the 28 dp kept free for it around the inner field.
                        Icon(
                            painter = painterResource(R.drawable.ic_baseline_error_outline_24),
                            contentDescription = "error",
                            modifier = Modifier.align(Alignment.CenterEnd),
                            tint = Color(0xFFFC2E39)
                        )
                    }
                }
            }
        }
    }
}
