/*
 * Holds one row of the feature comparison table as display strings, plus a compatibility flag
 * decided once in the constructor.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

final class StatisticRow {

    private final String label;
    private final String leftValue;
    private final String rightValue;
    private final boolean compatible;

    public StatisticRow(final String label, final boolean leftValue, final boolean rightValue) {
        this.label = label;
        // A flag only matters when the profile uses it: true against false is incompatible, and
        // every other pair is compatible.
        compatible = leftValue ? rightValue : true;

        this.leftValue = formatFlag(leftValue);
        this.rightValue = formatFlag(rightValue);
    }

    public StatisticRow(final String label, final int leftValue, final int rightValue) {
        this.label = label;
        // Counts compare directly. 5 used against 5 allowed is compatible, while 6 against 5 is
        // not.
        compatible = leftValue <= rightValue;

        this.leftValue = formatCount(leftValue);
        this.rightValue = formatCount(rightValue);
    }

    public StatisticRow(final String label, final boolean value) {
        this.label = label;
        compatible = true;

        // Rows with only a license value show a dash in the profile column and never count as
        // incompatible.
        leftValue = "\u2012";
        rightValue = formatFlag(value);
    }

    public StatisticRow(final String label, final int rightValue) {
        this.label = label;
        compatible = true;

        leftValue = "\u2012";
        this.rightValue = formatCount(rightValue);
    }

    private static String formatCount(final int value) {
        // A count of exactly 9999 is shown as the unlimited label instead of the number.
        if (value == 9999) {
            return Messages.ProfileStatisticsHandler_ValueUnlimited;
        } else {
            return String.valueOf(value);
        }
    }

    private static String formatFlag(final boolean value) {
        if (value) {
            return Messages.ProfileStatisticsHandler_LabelYes;
        } else {
            return Messages.ProfileStatisticsHandler_LabelNo;
        }
    }

    public final String getLabel() {
        return label;
    }

    public final String getLeftValue() {
        return leftValue;
    }

    public final String getRightValue() {
        return rightValue;
    }

    public final boolean isCompatible() {
        return compatible;
    }
}
