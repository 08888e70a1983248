/*
 * A contract for formatting and parsing that depends on locale: currency, grouped numbers, phone
 * numbers and dates, plus conversion between Timestamp and DateTime for a named time-zone id and a
 * list of the device locales. The date methods take their format as a string pattern alongside a
 * locale.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.parsers.JGOExpressionContext;
import com.calreren.sdk.util.Currency2;
import com.calreren.sdk.util.DateTime;
import com.calreren.sdk.util.Timestamp;

import java.util.ArrayList;

public interface LocalizationProvider {
    /**
     * An interface constant that points at the single CompanionObject instance, which declares no
     * members.
     */
    CompanionObject Companion = CompanionObject.INSTANCE;

    /**
     * Parameter and return types are as declared, such as Currency2 here and DateTime from
     * toDateTime.
     */
    String formatCurrency(Number number, Currency2 currency, JGOLocale locale, boolean accounting);

    /**
     * Unlike the other formatters, it takes an expression context and a country code instead of a
     * JGOLocale.
     */
    String formatPhoneNumber(String digits, JGOPhoneNumberFormat format, String countryCode, JGOExpressionContext context);

    String formatGroupedNumber(Number number, JGOLocale locale);

    /**
     * The device locales, most preferred first.
     */
    ArrayList<JGOLocale> getDeviceLocales();

    Timestamp parseDate(String text, String phpDateFormat, JGOLocale locale);

    /**
     * toDateTime and toTimestamp convert in opposite directions, each for the time-zone id it is
     * given.
     */
    DateTime toDateTime(Timestamp timestamp, String timeZoneId);

    Timestamp toTimestamp(DateTime dateTime, String timeZoneId);

    String formatDate(Timestamp timestamp, String phpDateFormat, String timeZoneId, JGOLocale locale);

    public static final class CompanionObject {
        public static final CompanionObject INSTANCE = new CompanionObject();
    }
}
