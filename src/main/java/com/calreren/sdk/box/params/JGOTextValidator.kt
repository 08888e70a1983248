package com.calreren.sdk.box.params

import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.box.JGOFormSubmitter
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.CharClass
import com.calreren.sdk.util.ValueCoercion
import kotlin.text.Regex

/**
 * Setups required for form field validation
 */
sealed class JGOTextValidator(
    val jsonValue: String
) {
    /**
     * A user friendly description of what this validation requires
     */
    abstract val description: String?
    abstract fun matches(text: String, context: FormValidationContext): Boolean

    /**
     * Regular expression validation
     * Any fields with this validator must enter fully valid data that matches this expression
     * @param pattern The regular expression to test on the text field. The entire text must match
     */
    class RegexValidator(
        val pattern: Regex
    ) : JGOTextValidator(JGOTextValidationType.REGEX.jsonValue) {
        /**
         * String.matches requires the entire text to match, so a pattern without anchors still
         * cannot match only part of the text.
         */
        override fun matches(text: String, context: FormValidationContext) =
            text.matches(pattern)

        override val description: String?
            get() = "Must match the given format."
    }

    /**
     * Field character set validation
     * Any fields with this validator must only enter text that is valid in the given char class
     * @param charsets The character sets to allow
     */
    class AllowedCharsets(
        val charsets: LinkedHashSet<CharClass>
    ) : JGOTextValidator(JGOTextValidationType.ALLOWED.jsonValue) {

        /**
         * Empty text passes. Each character needs to fit only one of the sets. An empty set of
         * charsets rejects any non-empty text.
         */
        override fun matches(text: String, context: FormValidationContext) =
            text.all { charsets.any { set -> set.matches(it) } }

        override val description: String?
            get() = buildString {
                append("May only include ")
                // Names follow the set's insertion order and are joined with a comma and no space.
                append(charsets.joinToString(",") { it.describe() })
                append('.')
            }
    }

    /**
     * Required character validation
     * Any fields with this validator must include one or more of the given charset
     * @param charset The character set that is mandatory
     */
    class RequiredValidator(
        val charset: CharClass
    ) : JGOTextValidator(JGOTextValidationType.REQUIRED.jsonValue) {
        /**
         * Empty text always fails, because at least one character must fit the charset.
         */
        override fun matches(text: String, context: FormValidationContext) =
            text.any { charset.matches(it) }

        override val description: String?
            get() = buildString {
                append("Requires one or more ")
                append(charset.describe())
                append('.')
            }
    }

    /**
     * Length validator
     * Any field with this validator must conform to the given length
     * @param minLength The shortest this field can be
     * @param maxLength The longest this field can be
     */
    class LengthValidator(
        val minLength: Int,
        val maxLength: Int
    ) : JGOTextValidator("length") {

        /**
         * Both bounds are inclusive, so 3..5 accepts lengths 3, 4 and 5. If minLength is greater
         * than maxLength, no text matches.
         */
        override fun matches(text: String, context: FormValidationContext) =
            (minLength..maxLength).contains(text.length)

        /**
         * Branch order matters. A zero minimum always gives the "at most" text, even with no upper
         * limit. A minimum of 1 with a bounded maximum gives the "between" text. "This field is
         * required" appears only for 1..Int.MAX_VALUE.
         */
        override val description: String?
            get() = when {
                minLength == 0 -> "May be at most $maxLength characters."
                minLength == maxLength -> "Must be exactly $minLength characters."
                maxLength < Int.MAX_VALUE -> "Must be between $minLength to $maxLength characters."
                minLength == 1 -> "This field is required"
                else -> "Must be at least $minLength characters."
            }
    }

    /**
     * Range validator
     * Only numeric values may be accepted, and will only be valid if between (inclusive) the range
     * If the text is not a number, field will be considered invalid
     * @param minValue The minimum numeric value to satisfy this validator
     * @param maxValue The maximum numeric value to satisfy this validator
     */
    class RangeValidator(
        val minValue: Double,
        val maxValue: Double
    ) : JGOTextValidator("value") {

        override fun matches(text: String, context: FormValidationContext): Boolean {
            // Text that cannot be coerced to a number fails. Both limits are inclusive.
            val num = ValueCoercion.coerceToNumber(text)?.toDouble() ?: return false
            return minValue <= num && num <= maxValue
        }

        override val description: String?
            get() = when {
                // The open upper limit is checked first, so this text wins when both limits are
                // open.
                maxValue >= Double.MAX_VALUE -> buildString {
                    append("Value must be at least ")
                    append(minValue)
                    append('.')
                }
                minValue == -Double.MAX_VALUE -> buildString {
                    append("Value may be at most ")
                    append(maxValue)
                    append('.')
                }
                else -> buildString {
                    append("Value must be between ")
                    append(minValue)
                    append(" and ")
                    append(maxValue)
                    append('.')
                }
            }
    }

    /**
     * Matches validator
     * Used if two form fields need to have the same value (e.g. password and password confirm).
     * @param formFieldId The ID of the field which this input needs to match.
     */
    class MatchesValidator(
        private val formFieldId: String
    ) : JGOTextValidator(JGOTextValidationType.MATCHES.jsonValue) {
        override val description: String
            get() = when {
                // The field ID is checked without regard to case, and "password" is tested before
                // "PIN".
                formFieldId.contains("password", true) -> "Passwords must match"
                formFieldId.contains("PIN", true) -> "PINs must match"
                else -> "Fields must match"
            }

        /**
         * If no enabled field has that ID, the lookup yields null, which never equals the text, so
         * the field fails.
         */
        override fun matches(text: String, context: FormValidationContext) =
            text == context.findFieldValue(formFieldId)
    }

    /**
     * Gives validators access to the other fields of the same form
     * @param box The field that this validator is applied to
     * @param context The JGOExpressionContext used to evaluate the form fields
     */
    class FormValidationContext(
        private val box: FormFieldBox,
        private val context: JGOExpressionContext
    ) {
        /**
         * Used to search for an enabled field with the given ID in the same form as this one
         * This is used in validators to see if field values need to match
         * @param id The formFieldId of the field which we need to find
         */
        fun findFieldValue(id: String): String? = JGOFormSubmitter
            .findAllFields(box.params.scene, box.formId.evaluate(context), context)
            .filter { it.first == id }
            .firstOrNull { it.second.enabled.evaluate(context) }
            ?.second?.resolveValue(context)
    }

    /**
     * A bracketed value runs from its '[' to the matching ']' and may hold one level of bracketed
     * items, as in "allowed: [[abc],digits]". A plain value stops
     * before the next key, so "a: 1, b: 2" yields the pairs (a, 1) and (b, 2).
     */
    companion object {
        /**
         * Matches one `key: value` pair of a validator rule; a value may be a bracketed list
         */
        val validatorPairRegex = Regex("([^:,\\[]+)\\s*:\\s*(\\[(?:\\[[^\\]]*\\]|[^\\[\\]])*\\]|[^:]+)\\s*(,|$)")

        /**
         * Builds the validators of a field from its rules ("length: [6,20], required: digits,
         * allowed: [upper,lower,digits], matches: password, regex: ..., value: [1,10]") plus its
         * allowedChars and maxLength. A rule that cannot be read is reported through [onError].
         */
        fun buildValidatorsFromStrings(
            rules: String?,
            allowedChars: String,
            maxLength: Int,
            onError: (String) -> Unit,
        ): ArrayList<JGOTextValidator> {
            val result = ArrayList<JGOTextValidator>()
            if (allowedChars.isNotEmpty()) result.add(AllowedCharsets(linkedSetOf(CharClass.CustomChars(allowedChars))))
            if (maxLength >= 0) result.add(LengthValidator(0, maxLength))
            validatorPairRegex.findAll(rules.orEmpty()).map(ValidatorPairParser).forEach { (type, value) ->
                val items = value.removeSurrounding("[", "]").split(',').map { it.trim() }
                val validator = when (type) {
                    JGOTextValidationType.REGEX.jsonValue -> runCatching { RegexValidator(Regex(value)) }.getOrNull()
                    JGOTextValidationType.ALLOWED.jsonValue -> items.map { CharClass.parse(it) }
                        .takeIf { null !in it }?.let { AllowedCharsets(LinkedHashSet(it.filterNotNull())) }
                    JGOTextValidationType.REQUIRED.jsonValue -> CharClass.parse(value)?.let { RequiredValidator(it) }
                    JGOTextValidationType.MATCHES.jsonValue -> MatchesValidator(value)
                    "length" -> items.mapNotNull { it.toIntOrNull() }.takeIf { it.size == items.size }
                        ?.let { LengthValidator(it[0], it.getOrElse(1) { Int.MAX_VALUE }) }
                    "value" -> items.mapNotNull { it.toDoubleOrNull() }.takeIf { it.size == items.size }
                        ?.let { RangeValidator(it[0], it.getOrElse(1) { Double.MAX_VALUE }) }
                    else -> null
                }
                if (validator != null) result.add(validator) else onError("$type: $value")
            }
            return result
        }
    }
}
