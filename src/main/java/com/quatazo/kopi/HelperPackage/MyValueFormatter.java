package com.quatazo.kopi.HelperPackage;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/** Shows a pie slice's value as a whole percentage, e.g. "30 %". */
public class MyValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.ENGLISH, "%.0f %%", value);
    }
}
