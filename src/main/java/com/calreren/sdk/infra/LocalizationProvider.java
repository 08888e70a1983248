package com.calreren.sdk.infra;

import com.calreren.sdk.parsers.JGOExpressionContext;
import com.calreren.sdk.util.Currency2;
import com.calreren.sdk.util.DateTime;
import com.calreren.sdk.util.Timestamp;

import java.util.ArrayList;

public interface LocalizationProvider {
    /**
     * Stateless companion singleton shared by all implementations.
     */
    CompanionObject Companion = CompanionObject.INSTANCE;

    /**
     * Parameter and return types are as declared, such as Currency2 here and DateTime from
     * parseNumber.
     */
    String formatCurrency(Number number, Currency2 currency, JGOLocale locale, boolean accounting);

    String formatPhoneNumber(String digits, JGOPhoneNumberFormat format, String countryCode, JGOExpressionContext context);

    String formatGroupedNumber(Number number, JGOLocale locale);

    /**
     * The device locales, most preferred first.
     */
    ArrayList<JGOLocale> getDeviceLocales();

    Timestamp normalizeNumber(String input, String extra, JGOLocale locale);

    DateTime parseNumber(Timestamp timestamp, String input);

    Timestamp toPhoneNumber(DateTime dateTime, String input);

    String toDialString(Timestamp timestamp, String input, String extra, JGOLocale locale);

    public static final class CompanionObject {
        public static final CompanionObject INSTANCE = new CompanionObject();
    }
}
