package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.BaseBean;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One page in the lazily initialized pages set.
 */
abstract class LazyControlPage extends BaseBean {

	private java.lang.String label;
	private Control control;

	public LazyControlPage(final java.lang.String label) {
		this.label = label;
	}

	public java.lang.String getLabel() {
		return label;
	}

	/**
	 * Creates or returns the control.
	 * 
	 * @param parent
	 *            the parent.
	 * @return the control.
	 */
	public final Control getControl(final Composite parent) {
		// The control is built once, on first request, and the parent passed later is ignored.
		if (control == null) {
			control = createControl(parent);
		}
		return control;
	}

	/**
	 * Creates the control.
	 * 
	 * @param parent
	 *            the parent.
	 * @return the control.
	 */
	protected abstract Control createControl(Composite parent);

}
