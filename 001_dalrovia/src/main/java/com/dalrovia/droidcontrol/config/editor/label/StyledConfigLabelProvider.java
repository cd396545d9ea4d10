/*
 * Shows each control configuration with its base text from ControlNoteProperty and, when the
 * profile yields a note for it, appends that note in dim italics. DimStyler creates the italic
 * font on first use, and this provider disposes it.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;

/**
 * Label provider for control configurations that appends the note
 * described for the control in the given {@link Profile}.
 */
public final class StyledConfigLabelProvider extends StyledCellLabelProvider {

	private static final StyleRange[] NO_STYLES = new StyleRange[0];

	private final Profile source;

	private StyledString.Styler styler;

	Font font;

	public StyledConfigLabelProvider(Profile source) {
		this.source = source;
	}

	@Override
	public void update(ViewerCell cell) {
		ControlConfig object = (ControlConfig) cell.getElement();

		String base = ControlNoteProperty.instance.getValue(object);
		String notes = ControlNoteProperty.describeNote(object, source);

		// A null or empty note leaves a plain label with no style ranges and no separator.
		if (notes == null || notes.isEmpty()) {
			cell.setText(base);
			cell.setStyleRanges(NO_STYLES);
		} else {
			StyledString text = new StyledString(base);
			String subtitle = " – " + notes;

			Control control = cell.getControl();
			// One styler is shared by all cells and bound to the control of the first cell that
			// needs it.
			if (styler == null) {
				styler = new DimStyler(this, control);
			}
			text.append(subtitle, styler);

			cell.setText(text.getString());
			cell.setStyleRanges(text.getStyleRanges());
		}

		// The parent update runs last, after the text and ranges are set on the cell.
		super.update(cell);
	}

	@Override
	public void dispose() {
		if (font != null) {
			font.dispose();
			font = null;
		}
		super.dispose();
	}
}
