/*
 * Formats and parses locale-sensitive values for the SDK on Android: grouped numbers through
 * java.text, currency through ICU, phone numbers through libphonenumber, and dates through
 * JGOAndroidDateUtils with PHP-style patterns. Device locales are read from the application
 * Context configuration and turned into JGOLocale values. Conversions between Timestamp and
 * DateTime first resolve the optional zone id through ValueParserHolder.parseOrDefault. The only
 * state kept across calls is the context and one PhoneNumberUtil instance.
 */
package com.calreren.sdk.infra

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ibm.icu.text.NumberFormat
import com.ibm.icu.util.Currency
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Currency2
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGOAndroidDateUtils
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.toDateTime
import com.calreren.sdk.util.toTimestamp

class AndroidLocalizationProvider(private val appContext: Context) : LocalizationProvider {
    /**
     * PhoneNumberUtil.getInstance returns a shared singleton, so every call on this provider
     * reuses the same parser and metadata.
     */
    private val phoneNumberUtil = PhoneNumberUtil.getInstance()

    override fun formatGroupedNumber(value: Number, locale: JGOLocale): String {
        // A new formatter is made on each call, so no formatter instance is shared between calls
        // or threads.
        val formatter = java.text.NumberFormat.getNumberInstance(locale.toLocale())
        return formatter.format(value)
    }

    /**
     * accounting picks the ICU accounting currency style instead of the standard one. The currency
     * always comes from the given code, not from the locale.
     */
    override fun formatCurrency(amount: Number, currency: Currency2, locale: JGOLocale, accounting: Boolean): String {
        return NumberFormat.getInstance(
            locale.toLocale(),
            if (accounting) NumberFormat.ACCOUNTINGCURRENCYSTYLE else NumberFormat.STANDARDCURRENCYSTYLE
        ).run {
            this.currency = Currency.getInstance(currency.code)
            format(amount)
        }
    }

    override fun formatPhoneNumber(
        digits: String,
        format: JGOPhoneNumberFormat,
        countryCode: String,
        context: JGOExpressionContext
    ): String {
        val phoneNumber = Phonenumber.PhoneNumber()
        try {
            // countryCode is the default region, used when digits has no leading plus; for example
            // "02012345678" with region "GB" parses to country code 44 and formats in E164 as
            // "+442012345678".
            phoneNumberUtil.parseAndKeepRawInput(digits, countryCode, phoneNumber)
        } catch (e: NumberParseException) {
            // Any input libphonenumber cannot parse yields an empty string rather than an
            // exception.
            return ""
        }
        // The when is exhaustive over JGOPhoneNumberFormat, so a new enum value will not compile
        // without its own branch here.
        val phoneNumberFormat = when (format) {
            JGOPhoneNumberFormat.E164 -> PhoneNumberUtil.PhoneNumberFormat.E164
            JGOPhoneNumberFormat.NATIONAL -> PhoneNumberUtil.PhoneNumberFormat.NATIONAL
            JGOPhoneNumberFormat.INTERNATIONAL -> PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
        }
        return phoneNumberUtil.format(
            phoneNumber,
            phoneNumberFormat
        )
    }

    override fun getDeviceLocales(): ArrayList<JGOLocale> {
        val locales = ConfigurationCompat.getLocales(appContext.resources.configuration)
        val result = ArrayList<JGOLocale>()
        // Locales are added in index order, which keeps the device's preference order in the
        // result.
        for (i in 0 until locales.size()) {
            // get returns a nullable value, but the loop bound keeps the index in range.
            val locale = locales.get(i)!!
            result.add(JGOLocale(locale.language, locale.country, locale.variant))
        }
        return result
    }

    override fun formatDate(instant: Timestamp, phpDateFormat: String, timeZoneId: String?, locale: JGOLocale): String {
        return JGOAndroidDateUtils.formatDateWithPhpFormat(instant, phpDateFormat, timeZoneId, locale)
    }

    override fun toDateTime(instant: Timestamp, timeZoneId: String?): DateTime {
        val zone = ValueParserHolder.Companion.parseOrDefault(timeZoneId)
        return instant.toDateTime(zone)
    }

    override fun toTimestamp(dateTime: DateTime, timezoneId: String?): Timestamp {
        val value = ValueParserHolder.Companion.parseOrDefault(timezoneId)
        return dateTime.toTimestamp(value)
    }

    /**
     * The result is nullable, and callers have to handle a null Timestamp.
     */
    override fun parseDate(
        text: String,
        phpDateFormat: String,
        locale: JGOLocale
    ): Timestamp? = JGOAndroidDateUtils.parseDateWithPhpFormat(
        text,
        phpDateFormat,
        locale.toLocale()
    )
}
