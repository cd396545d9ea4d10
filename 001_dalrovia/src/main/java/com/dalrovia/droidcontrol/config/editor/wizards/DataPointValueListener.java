/*
 * Reacts to a newly selected address by setting up the slider page's three spinners for its data
 * type. It derives a hard range (absoluteMin, absoluteMax) from the type and reads the address's
 * own min and max through AddressUtils. It scales those by ten to the power of the float digit
 * count so the integer spinners can show decimals. It then pushes range, values and a default step
 * size into the owner. The digit count is stored on the owner last, because
 * SliderWizardPage.toExpression divides the spinner integers by it when building expressions.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;
import com.dalrovia.knx.floats.Float16Values;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class DataPointValueListener implements IValueChangeListener<Address> {
    private SliderWizardPage owner;

    DataPointValueListener(final SliderWizardPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleValueChange(final ValueChangeEvent<? extends Address> event) {
        final Address address = (Address)event.getObservableValue().getValue();
        // A cleared selection leaves every spinner as it was.
        if (address == null) {
            return;
        }

        final int digits = AddressUtils.getFloatFlag(address);
        int absoluteMin, absoluteMax;

        KnxTypeMarker dataType = address.getDataType();

        // Each type maps to a lower bound, and a type reaching this chain without a branch throws.
        // FLOAT_16's bound is scaled by 10 and rounded, while other float types take the full int
        // range.
        if (dataType == KnxDataType.FLOAT_16) {
            absoluteMin = (int) Math.round(Float16Values.MIN * Math.pow(10, 1));
        } else if (AddressUtils.isFloatType(dataType)) {
            absoluteMin = Integer.MIN_VALUE;
        } else if (dataType == KnxDataType.SIGNED_8) {
            absoluteMin = Byte.MIN_VALUE;
        } else if (dataType == KnxDataType.UNSIGNED_8) {
            absoluteMin = 0;
        } else if (dataType == KnxDataType.SIGNED_16) {
            absoluteMin = Short.MIN_VALUE;
        } else if (dataType == KnxDataType.UNSIGNED_16) {
            absoluteMin = 0;
        } else if (dataType == KnxDataType.UNSIGNED_32 || dataType == JavascriptAddress.Type.UNSIGNED_INTEGER) {
            absoluteMin = 0;
        } else if (dataType == KnxDataType.SIGNED_32 || dataType == SonosAddress.DataType.INTEGER || dataType == JavascriptAddress.Type.SIGNED_INTEGER) {
            absoluteMin = Integer.MIN_VALUE;
        } else {
            throw new IllegalStateException();
        }

        dataType = address.getDataType();

        // Maximums follow the same cases; for example UNSIGNED_8 gives 0..255 and SIGNED_16 gives
        // -32768..32767.
        if (dataType == KnxDataType.FLOAT_16) {
            absoluteMax = (int) Math.round(Float16Values.MAX * Math.pow(10, 1));
        } else if (AddressUtils.isFloatType(dataType)) {
            absoluteMax = Integer.MAX_VALUE;
        } else if (dataType == KnxDataType.SIGNED_8) {
            absoluteMax = Byte.MAX_VALUE;
        } else if (dataType == KnxDataType.UNSIGNED_8) {
            absoluteMax = 0xFF;
        } else if (dataType == KnxDataType.SIGNED_16) {
            absoluteMax = Short.MAX_VALUE;
        } else if (dataType == KnxDataType.UNSIGNED_16) {
            absoluteMax = 0xFFFF;
        } else if (dataType == KnxDataType.UNSIGNED_32 || dataType == JavascriptAddress.Type.UNSIGNED_INTEGER) {
            absoluteMax = Integer.MAX_VALUE;
        } else if (dataType == KnxDataType.SIGNED_32 || dataType == SonosAddress.DataType.INTEGER || dataType == JavascriptAddress.Type.SIGNED_INTEGER) {
            absoluteMax = Integer.MAX_VALUE;
        } else {
            throw new IllegalStateException();
        }

        int minValue = (int) AddressUtils.getMinValue(address);
        int maxValue = (int) AddressUtils.getMaxValue(address);

        // The limits are cast to int before scaling. For example, digits 1 and a max of 255 give
        // 2550, which a spinner with one digit shows as 255.0.
        if (digits > 0) {
            minValue = (int)(minValue * Math.pow(10, digits));
            maxValue = (int)(maxValue * Math.pow(10, digits));
        }

        // Range and digits are applied before the value, and each value goes through the
        // observable the page passed to createSpinner for that spinner.
        this.owner.minSpinner.setDigits(digits);
        this.owner.minSpinner.setMinimum(absoluteMin);
        this.owner.minSpinner.setMaximum(absoluteMax);
        this.owner.minValue.setValue(minValue);

        this.owner.maxSpinner.setDigits(digits);
        this.owner.maxSpinner.setMinimum(absoluteMin);
        this.owner.maxSpinner.setMaximum(absoluteMax);
        this.owner.maxValue.setValue(maxValue);

        // The default step is 5 in scaled units when decimals are shown (0.5 with one digit).
        // Otherwise it is a twentieth of the range, e.g. UNSIGNED_8 gives (255 - 0) / 20 = 12.
        this.owner.stepSizeSpinner.setDigits(digits);
        this.owner.stepSizeSpinner.setMinimum(1);
        this.owner.stepSizeSpinner.setMaximum(absoluteMax / 2);
        // the range is computed in long so that the full int range does not overflow
        this.owner.stepSize.setValue(digits > 0 ? 5 : (int) (((long) absoluteMax - absoluteMin) / 20));

        // Read later by toExpression, which turns the scaled spinner integers back into decimal
        // literals.
        this.owner.digits = digits;
    }
}
