/*
 * Defines the closed set of variable value types, each a singleton that converts raw input to its
 * own Kotlin type and supplies a default. Name maps serialized type names to these singletons
 * through getType. NameSerializer writes a Name as its jsonName and reads it back through
 * fromJsonName. JGOVariable2 calls toValue on every read, passing its VariableContext so a type
 * can use that context's converter or filter.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.Clock
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.ValueCoercion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

sealed class JGOVariableValueType<T> {
    @Serializable(with = NameSerializer::class)
    enum class Name(val jsonName: String) {
        BOOLEAN("BOOLEAN"),
        STRING("STRING"),
        NUMBER("NUMBER"),
        DATE("DATE"),
        OBJECT("OBJECT"),
        CURRENCY("CURRENCY"),
        ;

        /**
         * The when is exhaustive over the enum, so adding an entry requires a branch here.
         */
        fun getType(): JGOVariableValueType<*> = when (this) {
            BOOLEAN -> BooleanType
            STRING -> StringType
            NUMBER -> NumberType
            DATE -> DateType
            OBJECT -> ObjectType
            CURRENCY -> CurrencyType
        }

        companion object {
            // Unknown names fall back to STRING
            fun fromJsonName(name: String) = Name.entries.firstOrNull {
                // Matching ignores case, so "number" resolves to NUMBER.
                it.jsonName.equals(name, ignoreCase = true)
            } ?: STRING
        }
    }

    abstract fun getTypeName(): Name
    /**
     * Returns null when the input can't be converted to the type.
     */
    abstract fun toValue(original: Any?, context: JGOVariable2.VariableContext): T?
    abstract fun defaultValue(timeSource: Clock): T

    /**
     * Gives the jsonName, which is also what JGOVariable2.toString shows as type.
     */
    override fun toString(): String = getTypeName().jsonName

    object StringType : JGOVariableValueType<String?>() {
        val name = Name.STRING
        override fun getTypeName(): Name = name

        /**
         * Conversion is left entirely to the context's dispatcher.
         */
        override fun toValue(original: Any?, context: JGOVariable2.VariableContext): String? {
            return context.dispatcher.toStringValue(original)
        }

        override fun defaultValue(timeSource: Clock): String = ""
    }

    object NumberType : JGOVariableValueType<Number?>() {
        val name = Name.NUMBER
        override fun getTypeName(): Name = name

        /**
         * Numbers are normalized as they are, strings are parsed as Double first, e.g. "12.5"
         * becomes 12.5 before normalizing, a Timestamp yields its value field, and any other
         * input, including null, yields null.
         */
        override fun toValue(original: Any?, context: JGOVariable2.VariableContext): Number? {
            return when (original) {
                is Number -> ValueCoercion.normalize(original)
                is String -> original.toDoubleOrNull()?.let { ValueCoercion.normalize(it) }
                is Timestamp -> original.value
                else -> null
            }
        }

        /**
         * The override narrows the declared Number? to Int and returns 0.
         */
        override fun defaultValue(timeSource: Clock): Int = 0
    }

    object BooleanType : JGOVariableValueType<Boolean?>() {
        val name = Name.BOOLEAN
        override fun getTypeName(): Name = name

        /**
         * Every input, including null, is passed to isTruthy.
         */
        override fun toValue(original: Any?, context: JGOVariable2.VariableContext): Boolean? {
            return ValueCoercion.isTruthy(original)
        }

        override fun defaultValue(timeSource: Clock): Boolean = false
    }

    object DateType : JGOVariableValueType<Timestamp?>() {
        val name = Name.DATE
        override fun getTypeName(): Name = name

        override fun toValue(original: Any?, context: JGOVariable2.VariableContext): Timestamp? {
            // Converts with an empty expression context and the context's filter, passing null as
            // the last argument.
            return context.dispatcher.toDate(original, JGOExpressionContext.EMPTY, context.filter, null)
        }

        /**
         * The default is read from the clock at each call, so it is the time of the call and not a
         * fixed instant.
         */
        override fun defaultValue(timeSource: Clock): Timestamp? = Timestamp(timeSource.currentTimeMillis())
    }

    object ObjectType : JGOVariableValueType<Any?>() {
        val name = Name.OBJECT
        override fun getTypeName(): Name = name

        /**
         * The input is returned unchanged, with no conversion.
         */
        override fun toValue(original: Any?, context: JGOVariable2.VariableContext): Any? {
            return original
        }

        override fun defaultValue(timeSource: Clock): Any? = null
    }

    object CurrencyType : JGOVariableValueType<Money?>() {
        val name = Name.CURRENCY
        override fun getTypeName(): Name = name

        override fun toValue(original: Any?, context: JGOVariable2.VariableContext): Money? {
            // Conversion relies on ValueCoercion.asMoney, and there is no non-null default.
            return ValueCoercion.asMoney(original)
        }

        override fun defaultValue(timeSource: Clock): Money? = null
    }

    /**
     * Reading goes through fromJsonName, so an unknown name read from input is written back as
     * STRING.
     */
    object NameSerializer : KSerializer<Name> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("JGOVariableValueType.Name", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): Name =
            Name.fromJsonName(decoder.decodeString())

        override fun serialize(encoder: Encoder, value: Name) {
            encoder.encodeString(value.jsonName)
        }
    }
}
