package com.calreren.sdk.infra;

import app.offset.DateLimits;

public final class ValueParserHolder {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Never fails on bad input: null, or input rejected by the check, yields createDefault().
         */
        public static DateLimits parseOrDefault(String value) {
            if (value != null && !kotlin.text.StringsKt.isBlank(value)) {
                try {
                    return DateLimits.DateLimitsFactory.parse(value);
                } catch (IllegalArgumentException ignored) {
                    return DateLimits.DateLimitsFactory.createDefault();
                }
            }
            return DateLimits.DateLimitsFactory.createDefault();
        }
    }
}
