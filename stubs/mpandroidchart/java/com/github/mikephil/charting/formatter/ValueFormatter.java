// Stands in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.formatter;

/** Turns a slice's value into its text. */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
