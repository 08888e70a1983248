// Stand-in for the indoor-map SDK's unit choice: imperial for US, Liberia and Myanmar, else metric.
package com.valrorio.meridian.internal.util;

import java.util.Locale;

public enum UnitLocale {
    Imperial, Metric;

    public static UnitLocale getDefault() {
        String country = Locale.getDefault().getCountry();
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country) ? Imperial : Metric;
    }

    public static double metersToDefaultDistanceMeasure(double meters) {
        return getDefault() == Metric ? meters : meters * 3.28084;
    }
}
