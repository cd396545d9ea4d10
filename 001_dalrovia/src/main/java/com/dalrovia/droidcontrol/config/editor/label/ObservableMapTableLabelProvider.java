package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider that uses an array of {@link IObservableMap} to
 * provide labels and images. Uses {@link Enums#getName(Enum)} to get label
 * for values that are instances of {@link Enum}.
 */
@SuppressWarnings("nls")
public final class ObservableMapTableLabelProvider extends ObservableMapLabelProvider {

	/** Initialize a new ObservableMapTableLabelProvider. */
	public ObservableMapTableLabelProvider(IObservableMap<?, ?>[] maps) {
		super(maps);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Columns with no attribute map give null text; a null value gives an empty string.
		if (columnIndex < attributeMaps.length) {
			Object value = attributeMaps[columnIndex].get(element);
			if (value == null) {
				return "";
			}
			if (value instanceof LocalizedString) {
				return ((LocalizedString) value).getDefaultText();
			}
			if (value instanceof Enum) {
				return Enums.getName((Enum<?>) value);
			}
			return value.toString();
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only the first column gets an image, and only when its value is an enum.
		if (columnIndex > 0) {
			return null;
		}
		if (columnIndex < attributeMaps.length) {
			Object value = attributeMaps[columnIndex].get(element);
			if (value != null && value instanceof Enum) {
				return Images.getSymbolImage((Enum<?>) value);
			}
			return null;
		}
		return null;
	}
}
