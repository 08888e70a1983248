/*
 * Formats a phone number for display while keeping the caret in step with the raw text. Each
 * filter call resets the shared formatter, replays every input character into it and keeps the
 * last result as the shown text. The offset mapping then walks a lazy alignment between the raw
 * and formatted strings, which pairs each raw index with the formatted index of the same
 * character.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Formats phone number input as it is typed, using libphonenumber's [AsYouTypeFormatter].
 */
class PhoneVisualTransformation : VisualTransformation {
    /**
     * The region comes from the device locale's country, so the same digits can be formatted
     * differently on different devices.
     */
    private val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(Locale.getDefault().country)

    init {
        PhoneNumberUtil.getInstance()
    }

    override fun filter(text: AnnotatedString): TransformedText {
        // Without this reset, characters from earlier calls would stay in the formatter and be
        // formatted again.
        formatter.clear()
        val number = formatNumber(text.text)

        return TransformedText(
            AnnotatedString(number),
            object : OffsetMapping {
                override fun originalToTransformed(offset: Int): Int {
                    return number.alignedWith(text.text).firstOrNull { (original, _) ->
                        original == offset
                    }?.second ?: text.length
                }

                override fun transformedToOriginal(offset: Int): Int {
                    // Example: raw "6502530000" is shown as "(650) 253-0000"; transformed offset
                    // 5, just after ")", first meets pair (3, 6), so the raw offset is 3.
                    return number.alignedWith(text.text).firstOrNull { (_, formatted) ->
                        formatted >= offset
                    }?.first ?: text.length
                }
            }
        )
    }

    private fun formatNumber(rawPhoneNumber: String): String {
        var number: String? = null
        for (aCharactersToBeFormatted in rawPhoneNumber) {
            number = formatter.inputDigit(
                aCharactersToBeFormatted
            )
        }
        // Empty input never calls inputDigit, so number stays null and the result is an empty
        // string.
        return number.orEmpty()
    }

    companion object {
        /**
         * Pairs each offset in [original] with the offset of the same character in this formatted
         * string, skipping the characters the formatter inserted.
         */
        private fun String.alignedWith(original: String): Sequence<Pair<Int, Int>> = sequence {
            val formatted = this@alignedWith
            var formattedIndex = 0
            for (originalIndex in original.indices) {
                // Skips inserted characters such as "(", ")" or spaces; if a raw character never
                // appears, the index runs to the end, and every later raw index maps to the
                // formatted length.
                while (formattedIndex < formatted.length && formatted[formattedIndex] != original[originalIndex]) {
                    formattedIndex++
                }
                yield(originalIndex to formattedIndex)
                if (formattedIndex < formatted.length) {
                    formattedIndex++
                }
            }
            // This final pair makes a caret at the end of the raw text map to the end of the
            // formatted text.
            yield(original.length to formatted.length)
        }
    }
}
