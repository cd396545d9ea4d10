/*
 * Lists the dialog's addresses in a four-column table and lets the user narrow them with a text
 * filter. A double click inserts a formatted "addr" identifier into the owner's expression text.
 * The inherited createControl builds the filter field and the viewer, then calls back into
 * createTable, matchesFilter and insertSelected. The table rows come from the owner's configs
 * wrapped in a WritableList, and sorting uses the dialog's static Eclipse context.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.ColumnComparator;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.knx.GroupAddress;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Filter page for addresses.
 */
final class AddressFilterPage extends FilterableTablePage<Address> {

	/**
	 * The constructor.
	 * 
	 * @param owner
	 *            the owner receiving the insertion events.
	 */
	public AddressFilterPage(final ExpressionDialog owner) {
		super(owner, Address.class, Messages.EditExpressionDialog_GroupAddresses,
				Messages.EditExpressionDialog_TooltipFilterAddresses);
	}

	@Override
	protected final TableViewer createTable(final Composite parent) {
		// Single selection, so insertSelected always receives one Address rather than a group.
		final TableViewer result = owner.controlFactory.createMultiColumnTable(parent,
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		// The four column widths add up to 100 (40 + 30 + 15 + 15) and appear in the order name,
		// type, write, read.
		ControlFactory.addColumn(result, 40, Messages.ProfileConnectionsEditor_LabelNameColumn);
		ControlFactory.addColumn(result, 30, Messages.ProfileConnectionsEditor_LabelTypeColumn);
		ControlFactory.addColumn(result, 15, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
		ControlFactory.addColumn(result, 15, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
		// Properties are listed in the same order as the columns above; reordering only one of the
		// two lists would put values under the wrong headers.
		EditorUtils.bindViewerProperties(result, new WritableList(owner.configs, Address.class),
				BeanProperties.value("name", String.class), //$NON-NLS-1$
				BeanProperties.value("addressSpecificType", Enum.class), //$NON-NLS-1$
				WriteAddressProperty.instance, ReadAddressProperty.instance);
		ControlFactory.enableColumnSorting(result, ColumnComparator.create(ExpressionDialog.eclipseContext));
		return result;
	}

	@Override
	protected final void insertSelected(final Address selection) {
		// The "addr" namespace plus the address id identify the entry, and the owner's
		// expressionHelper turns it into text that matches the expression syntax.
		final Identifier id = new Identifier("addr", selection.getId()); //$NON-NLS-1$
		final java.lang.String text = owner.expressionHelper.format(id);
		owner.insertText(text);
	}

	/**
	 * Tests if the element matches the filter.
	 * 
	 * @param address
	 *            the element to match
	 * @param filter
	 *            the string to match.
	 * @return {@code true} if the element contains the filter, {@code false}
	 *         otherwise.
	 */
	@Override
	protected final boolean matchesFilter(final Address address, final java.lang.String filter) {
		// Name matching ignores case, so the filter "kit" matches the name "Kitchen".
		if (address.getName().toLowerCase().contains(filter.toLowerCase())) {
			return true;
		}
		// Only KnxDataPoint carries group addresses; any other Address can match by name alone.
		if (address instanceof KnxDataPoint) {
			final KnxDataPoint dataPoint = (KnxDataPoint) address;
			GroupAddress groupAddress = dataPoint.getReadAddress();
			// Group addresses are compared case-sensitively against their toString text. The read
			// address is checked before the write address, and a null one is skipped.
			if (groupAddress != null && groupAddress.toString().contains(filter)) {
				return true;
			}
			groupAddress = dataPoint.getWriteAddress();
			if (groupAddress != null && groupAddress.toString().contains(filter)) {
				return true;
			}
		}
		return false;
	}

}
