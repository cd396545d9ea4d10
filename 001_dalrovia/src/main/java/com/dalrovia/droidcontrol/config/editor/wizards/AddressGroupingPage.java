/*
 * Backs a wizard page where imported KNX addresses are paired into data points: every address
 * starts in both a write table and a read table, and the user merges a write/read pair, adds
 * single addresses, or runs pattern-based merges that pair many at once. Each merge or add builds
 * a KnxDataPoint, checks it against the profile's existing addresses to get an import status, and
 * moves it into the result list, removing the source entries from both tables. The original names
 * go into nameChanges so removeSelected can put the entries back. setInput must run after
 * createContents, since it feeds the viewers built there, and validate judges the grouped result.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.dialogs.AddressNamePairPatternDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditReadWriteAddressPatternDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class AddressGroupingPage extends AbstractWizardPage {

	/**
	 * One placeholder per slash-separated part of a group address, indexed by part position in
	 * buildAddressPair; only three parts are covered.
	 */
	private static final String[] placeholders = {
			"#1", "#2", "#3" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};

	TableViewer writeViewer;

	TableViewer readViewer;

	private TableViewer resultViewer;

	/**
	 * Addresses not yet grouped. After setInput, writeAddresses and readAddresses hold the same
	 * AddressData objects, and merges remove them from both.
	 */
	private final WritableList<AddressData> writeAddresses = new WritableList<AddressData>();

	private final WritableList<AddressData> readAddresses = new WritableList<AddressData>();

	/**
	 * Result rows shown in resultViewer; this is the list returned by getGroupedItems and checked
	 * by validate.
	 */
	private final WritableList<ImportableAddress> groupedItems = new WritableList<ImportableAddress>();

	Button mergeByNameButton;

	Button mergeByAddressPatternButton;

	Button addJoinButton;

	private final Profile profile;

	private final KnxConnectionConfig knxConnection;

	/**
	 * For each result row, the original write-side and read-side names, so removeSelected can
	 * restore the entries under the names they had before merging.
	 */
	private final HashMap<ImportableAddress, StringPair> nameChanges;

	/**
	 * Last list passed to setInput; a repeated call with an equal list keeps the current grouping
	 * instead of resetting it.
	 */
	private IObservableList<AddressData> input;

	/**
	 * Single worker thread that runs the delayed notices scheduled by showJoinNotification.
	 */
	private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

	Label firstLabel;

	private Label secondLabel;

	Button removeButton;

	public AddressGroupingPage(IEclipseContext context, Profile profile, ObservablesManager om, String title,
			String message, KnxConnectionConfig knxConnection) {
		super(context, om, title, false);
		this.profile = profile;
		this.knxConnection = knxConnection;
		this.nameChanges = new HashMap<ImportableAddress, StringPair>();
		setTitle(title);
		setMessage(message);
		this.input = null;

		context.get(IdGenerator.class);

		// Registers the three working lists with the observables manager passed in, so they are
		// managed together with the other observables of the wizard.
		om.addObservable(writeAddresses);
		om.addObservable(readAddresses);
		om.addObservable(groupedItems);
	}

	@Override
	protected final void createContents(Composite parent) {
		// Upper sash pane holds the write and read tables side by side with their buttons; lower
		// pane holds the result table. Weights are set 60/40 at the end.
		SashForm sashForm;
		(sashForm = new SashForm(parent, SWT.VERTICAL)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		Composite subPane;
		ControlFactory
				.createLabel(subPane = this.controlFactory.createPanel(sashForm, 2, true), SWT.NONE,
						Messages.AddressGroupingPage_LabelWriteAddress,
						Messages.AddressGroupingPage_ToolTipWriteAddress)
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		ControlFactory.createLabel(subPane, SWT.NONE, Messages.AddressGroupingPage_LabelReadAddress,
				Messages.AddressGroupingPage_ToolTipReadAddress)
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		this.writeViewer = this.createTable(subPane, this.writeAddresses);
		this.readViewer = this.createTable(subPane, this.readAddresses);

		Composite group;
		(group = createRow(subPane, 2)).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));

		this.mergeByNameButton = ControlFactory.createButton(group, Messages.AddressGroupingPage_ButtonBatchMerge,
				(Image) null);
		// The merge-by-name and add-join buttons start disabled; this method never enables them.
		this.mergeByNameButton.setEnabled(false);
		this.setButtonLayoutData(this.mergeByNameButton);
		this.mergeByNameButton.addSelectionListener(new ButtonActionListener(this));

		this.mergeByAddressPatternButton = ControlFactory.createButton(group,
				Messages.AddressGroupingPage_ButtonMergeWithAddressPattern, (Image) null);
		this.setButtonLayoutData(this.mergeByAddressPatternButton);
		this.mergeByAddressPatternButton.addSelectionListener(new WriteOnlyListener(this));

		Composite left;
		(left = createRow(subPane, 2)).setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));

		this.addJoinButton = this.controlFactory.createPanelButton(left, Messages.AddressGroupingPage_ButtonAddJoin,
				(Image) null);
		this.addJoinButton.setEnabled(false);
		this.setButtonLayoutData(this.addJoinButton);
		this.addJoinButton.addSelectionListener(new ReadOnlyListener(this));

		final Button resetButton = ControlFactory.createButton(left, Messages.AddressGroupingPage_ButtonClear,
				(Image) null);
		this.setButtonLayoutData(resetButton);
		resetButton.addSelectionListener(new ResetSelectionListener(this));

		Composite comp;

		(comp = this.controlFactory.createPanel(sashForm, 1))
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		ControlFactory.createLabel(comp, SWT.NONE, Messages.AddressGroupingPage_LabelResultAddresses,
				Messages.AddressGroupingPage_ToolTipResultAddresses);
		this.resultViewer = this.controlFactory.createMultiColumnTable(comp);

		// Result table columns, in order: name, type, write address, read address, status. The
		// first four are bound to properties below; the status column gets its own label provider.
		TableViewerColumn nameColumn = ControlFactory.addColumn(this.resultViewer, 40,
				Messages.ProfileConnectionsEditor_LabelNameColumn);
		ControlFactory.addColumn(this.resultViewer, 20, Messages.ProfileConnectionsEditor_LabelTypeColumn);
		ControlFactory.addColumn(this.resultViewer, 20, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
		ControlFactory.addColumn(this.resultViewer, 20, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
		TableViewerColumn table = ControlFactory.addColumn(this.resultViewer, 20,
				Messages.AddressGroupingPage_LabelColumnStatus);

		this.resultViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		EditorUtils.bindViewerProperties(this.resultViewer, this.groupedItems,
				BeanProperties.value("name", String.class), //$NON-NLS-1$
				BeanProperties.value("addressSpecificType", Enum.class), //$NON-NLS-1$
				WriteAddressProperty.instance, ReadAddressProperty.instance);
		table.setLabelProvider(new ImportStatusLabelProvider());

		// Names of result rows are editable in place, and the name cell also carries the status
		// image.
		nameColumn.setEditingSupport(new NameEditingSupport(this, this.resultViewer, this));
		nameColumn.setLabelProvider(new ImportStatusImageLabelProvider());

		Composite res = createRow(comp, 3);

		this.firstLabel = new Label(res, SWT.NONE);
		this.secondLabel = new Label(res, SWT.NONE);
		this.removeButton = this.controlFactory.createPanelButton(res, Messages.Common_TableRemove, (Image) null);
		this.removeButton.addSelectionListener(new AddAddressListener(this));

		ControlFactory.enableColumnSorting(this.resultViewer, ImportStatusComparator.create(this.context));

		sashForm.setWeights(new int[] {60, 40});
	}

	/**
	 * Builds a multi-select table with name, address and data type columns bound to the given
	 * list. A selection listener follows the current choice and a mouse listener clears the
	 * selection on clicks into empty table space.
	 */
	private TableViewer createTable(Composite parent, WritableList<AddressData> addressList) {
		TableViewer viewer;

		ControlFactory.addColumn(viewer = controlFactory.createMultiColumnTable(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER), 45,
				Messages.AddressGroupingPage_LabelColumnName);
		ControlFactory.addColumn(viewer, 15, Messages.AddressGroupingPage_LabelColumnAddress);
		ControlFactory.addColumn(viewer, 40, Messages.AddressGroupingPage_LabelColumnType);

		EditorUtils.bindViewerProperties(viewer, addressList, PojoProperties.value("name", String.class), //$NON-NLS-1$
				PojoProperties.value("address", AddressData.class), //$NON-NLS-1$
				PojoProperties.value("dataType", KnxDataType.class)); //$NON-NLS-1$

		GridData gridData = new GridData(GridData.FILL_BOTH);
		viewer.getTable().setLayoutData(gridData);

		viewer.addSelectionChangedListener(new SelectionUpdateListener(this));
		viewer.getTable().addMouseListener(new TableEmptySpaceDeselector(viewer));

		viewer.setLabelProvider(new AddressTableLabelProvider());

		return viewer;
	}

	/**
	 * The new row spans every column of the parent, so the parent must use a GridLayout or the
	 * cast fails. Columns are equal width with no margins, so the buttons line up under the
	 * tables.
	 */
	private static Composite createRow(Composite parent, int columns) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridData gridData;
		(gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, false)).horizontalSpan = ((GridLayout) parent.getLayout())
				.numColumns;
		comp.setLayoutData(gridData);

		GridLayout gridLayout;
		(gridLayout = new GridLayout(columns, true)).marginHeight = 0;
		gridLayout.marginWidth = 0;
		comp.setLayout(gridLayout);

		return comp;
	}

	/**
	 * Uses a single selected write/read pair to suggest a name pattern, lets the user edit it in a
	 * dialog, then tries it on every read address by name. When an address parses to a prefix
	 * naming another address, and both are still ungrouped with the same data type, the two are
	 * merged under the parsed text. Returns without change if no suggestion can be built or the
	 * dialog is cancelled.
	 */
	protected final void mergeWithPattern() {
		AddressNamePairPattern pattern;
		if ((pattern = patternFromSelection()) == null) {
			return;
		}

		AddressNamePairPattern namePattern;
		if ((namePattern = (AddressNamePairPattern) new AddressNamePairPatternDialog(this.context,
				addressesByName(), pattern).openForResult()) == null) {
			return;
		}

		// A fresh TreeMap snapshot, so the removals mergePair makes in the lists do not disturb
		// this loop.
		Map<String, AddressData> addresses = this.addressesByName();
		for (String addressName : addresses.keySet()) {
			TextWithPrefix parsed;
			if ((parsed = namePattern.parse(addresses.get(addressName))) != null) {
				String prefix = parsed.prefix;
				if (!addressName.equals(prefix) && addresses.containsKey(prefix)) {
					AddressData address = addresses.get(addressName);
					AddressData ownAddress = addresses.get(prefix);
					// Earlier iterations may already have merged one of the two, so membership is
					// checked again before each merge.
					if (this.readAddresses.contains(address) && this.readAddresses.contains(ownAddress)
							&& address.getDataType() == ownAddress.getDataType()) {
						this.makeNameUnique(parsed);
						this.mergePair(address, ownAddress, parsed.text);
					}
				}
			}
		}

		updatePageState();
	}

	/**
	 * With a single selected pair of equal type, the default pattern comes from how their group
	 * addresses differ; otherwise the dialog opens with no default. The chosen pattern is then
	 * tried on every ordered pair of read addresses with equal data type.
	 */
	protected final void batchMerge() {
		AddressNamePairPattern2 namePatternDefault;
		if (!hasSingleSelection()) {
			namePatternDefault = null;
		} else {
			AddressData writeAddress = this.selectedWriteAddress();
			AddressData readAddress = this.selectedReadAddress();
			namePatternDefault = !haveSameDataType(writeAddress, readAddress) ? null
					: buildAddressPair(writeAddress, readAddress);
		}

		AddressNamePairPattern2 namePattern;
		if ((namePattern = new EditReadWriteAddressPatternDialog(this.context,
				addressesByName(), namePatternDefault).openForResult()) == null) {
			return;
		}

		Map<String, AddressData> addresses = addressesByName();
		// Holds addresses already merged in this run, so each address joins at most one pair even
		// though the nested loops revisit it.
		HashSet<AddressData> taken = new HashSet<AddressData>();
		for (AddressData b : addresses.values()) {
			for (AddressData p : addresses.values()) {
				AddressNamePairMatch match;
				if (b.getDataType() == p.getDataType() && !taken.contains(p) && !taken.contains(b)
						&& (match = namePattern.match(b, p)) != null) {
					this.makeNameUnique(match);
					taken.add(p);
					taken.add(b);
					this.mergePair(match.writeData, match.readData, match.text);
				}
			}
		}

		updatePageState();
	}

	/**
	 * Returns a name pattern only when exactly one entry is selected in each table, the two have
	 * the same data type and are not equal; otherwise null.
	 */
	final AddressNamePairPattern patternFromSelection() {
		if (!hasSingleSelection()) {
			return null;
		}

		AddressData writeAddress = this.selectedWriteAddress();
		AddressData readAddress = this.selectedReadAddress();
		if (haveSameDataType(writeAddress, readAddress) && !writeAddress.equals(readAddress)) {
			return buildPattern(writeAddress.getName(), readAddress.getName());
		}

		return null;
	}

	/**
	 * Replaces the shared start or, failing that, the shared end of the two names with #1. The
	 * prefix wins when it is non-empty and at least as long as the suffix. E.g. with a common
	 * prefix of length 5 and suffix of 0, "Hall/On" and "Hall/Val" become "#1On" and "#1Val"; with
	 * prefix 0 and suffix " Light" (6), "Up Light" and "Down Light" become "Up#1" and "Down#1".
	 * Returns null when nothing is shared or the pattern constructor rejects the result.
	 */
	private static AddressNamePairPattern buildPattern(String name1, String name2) {
		try {
			String commonPrefix = AddressNamePairPattern.commonPrefix(name1, name2);
			String commonSuffix = AddressNamePairPattern.commonSuffix(name1, name2);
			int patternBeg = commonPrefix.length();
			int patternEnd = commonSuffix.length();
			if (patternBeg > 0 && patternBeg >= patternEnd) {
				String name = "#1" + name1.substring(patternBeg); //$NON-NLS-1$
				String name3 = "#1" + name2.substring(patternBeg); //$NON-NLS-1$
				return new AddressNamePairPattern(name, name3, "#1"); //$NON-NLS-1$
			}
			if (patternEnd <= 0) {
				return null;
			}
			String name = name1.substring(0, name1.length() - patternEnd) + "#1"; //$NON-NLS-1$
			String name3 = name2.substring(0, name2.length() - patternEnd) + "#1"; //$NON-NLS-1$
			return new AddressNamePairPattern(name, name3, "#1"); //$NON-NLS-1$
		} catch (AddressNamePairException ignored) {
			return null;
		}
	}

	/**
	 * Compares the two group addresses part by part after splitting on "/". Addresses with
	 * different part counts, or with more than one differing part, give null.
	 */
	private static AddressNamePairPattern2 buildAddressPair(AddressData writeAddressData, AddressData readAddressData) {
		String[] bp = writeAddressData.getAddress().toString().split("/"); //$NON-NLS-1$
		String[] pp = readAddressData.getAddress().toString().split("/"); //$NON-NLS-1$
		if (bp.length != pp.length) {
			return null;
		}

		int differences = 0;
		for (int i = 0; i < bp.length; i++) {
			if (!bp[i].equals(pp[i])) {
				differences++;
			}
		}

		// Identical addresses give a pattern whose two strings are the same address text.
		if (differences == 0) {
			String s = EditorUtils.join(Arrays.asList(bp), "/"); //$NON-NLS-1$
			try {
				return new AddressNamePairPattern2(s, s);
			} catch (AddressNamePairException e) {
				return null;
			}
		} else if (differences != 1) {
			return null;
		}

		// Exactly one part differs: that part becomes its placeholder on the write side and
		// placeholder plus offset on the read side. E.g. "1/2/3" and "1/2/5" give "1/2/#3" and
		// "1/2/#3+2"; "1/2/5" and "1/2/3" give "1/2/#3-2", since the minus comes from the number
		// itself.
		ArrayList<String> b = new ArrayList<String>();
		ArrayList<String> p = new ArrayList<String>();

		for (int i = 0; i < bp.length; i++) {
			int writeValue = Integer.valueOf(bp[i]);
			int readValue = Integer.valueOf(pp[i]);
			if (writeValue == readValue) {
				b.add(String.valueOf(writeValue));
				p.add(String.valueOf(writeValue));
			} else {
				int diff = readValue - writeValue;
				b.add(AddressGroupingPage.placeholders[i]);
				p.add(AddressGroupingPage.placeholders[i] + ((diff > 0) ? "+" : "") + diff); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		String s = EditorUtils.join(b, "/"); //$NON-NLS-1$
		String s1 = EditorUtils.join(p, "/"); //$NON-NLS-1$
		try {
			// The read-side string is passed first and the write-side string second.
			return new AddressNamePairPattern2(s1, s);
		} catch (AddressNamePairException e) {
			return null;
		}
	}

	private boolean hasSingleSelection() {
		IStructuredSelection writeSel = (IStructuredSelection) writeViewer.getSelection();
		IStructuredSelection readSel = (IStructuredSelection) readViewer.getSelection();
		return writeSel.size() == 1 && readSel.size() == 1;
	}

	private AddressData selectedWriteAddress() {
		return (AddressData) ((IStructuredSelection) writeViewer.getSelection()).getFirstElement();
	}

	private AddressData selectedReadAddress() {
		return (AddressData) ((IStructuredSelection) readViewer.getSelection()).getFirstElement();
	}

	private static boolean haveSameDataType(AddressData b, AddressData p) {
		return b.getDataType() == p.getDataType();
	}

	/**
	 * Leaves the text unchanged if no result row already uses it. Otherwise it first tries
	 * appending the source address's data type bit label in parentheses, then falls back to a
	 * running number.
	 */
	private void makeNameUnique(TextHolder h) {
		if (!isNameTaken(h.text))
			return;

		String name = h.text;
		AddressData addressData;
		String dt;
		if ((dt = (addressData = sourceAddress(h)) == null ? null
				: AddressUtils.dataTypeBitLabel(addressData.getDataType())) != null) {
			String newName = name + " (" + dt + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			if (!isNameTaken(newName)) {
				h.text = newName;
				return;
			}
		}

		// append a running number until the name is free
		int addressSuffix = 1;
		// E.g. if "Hall" and "Hall (1)" are taken: "Hall" is taken, so try "Hall (1)"; it is
		// taken, so try "Hall (2)"; it is free and is kept. Each attempt builds from the original
		// h.text, so the suffixes do not pile up.
		for (; isNameTaken(name); name = h.text + " (" + addressSuffix++ + ")") { //$NON-NLS-1$ //$NON-NLS-2$
		}
		h.text = name;
	}

	/**
	 * Finds the address whose data type labels a clashing name: the read side for a batch match,
	 * the address named by the prefix for a pattern parse, or none.
	 */
	private AddressData sourceAddress(TextHolder h) {
		if (h instanceof AddressNamePairMatch) {
			return ((AddressNamePairMatch) h).readData;
		}
		if (h instanceof TextWithPrefix) {
			return addressesByName().get(((TextWithPrefix) h).prefix);
		}
		return null;
	}

	/**
	 * Compares against every result row, ignoring case.
	 */
	private boolean isNameTaken(String name) {
		for (ImportableAddress iadr : groupedItems) {
			if (name.equalsIgnoreCase(iadr.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keyed and sorted by name and built only from read addresses. If two addresses share a name,
	 * the one later in the list replaces the earlier.
	 */
	private Map<String, AddressData> addressesByName() {
		Map<String, AddressData> addresses = new TreeMap<String, AddressData>();
		for (AddressData data : readAddresses) {
			addresses.put(data.getName(), data);
		}
		return addresses;
	}

	/**
	 * Handles the add-join action by selection shape. One entry in each table merges them under
	 * the write entry's name; if they differ in data type, nothing is merged. Entries selected in
	 * only one table are added one by one as single-direction data points. Other shapes change
	 * nothing.
	 */
	protected final void pairSelected() {
		IStructuredSelection writeSel;
		IStructuredSelection readSel;
		int writeCount = (writeSel = (IStructuredSelection) writeViewer.getSelection()).size();
		int readCount = (readSel = (IStructuredSelection) readViewer.getSelection()).size();
		if (writeCount == 1 && readCount == 1) {
			AddressData b;
			AddressData p;
			// The same entry picked in both tables needs confirmation, unless the warning has been
			// turned off.
			if ((b = (AddressData) writeSel.getFirstElement()).equals(p = (AddressData) readSel.getFirstElement())
					&& !AddressGroupingPage.confirmMergeSameAddress(this.getShell())) {
				return;
			}

			if (b.getDataType() == p.getDataType()) {
				mergePair(b, p, b.getName());
			}
		} else if (writeCount > 0 && readCount == 0) {
			IStructuredSelection b = writeSel;
			for (Iterator<?> iter = b.iterator(); iter.hasNext();) {
				AddressData data = (AddressData) iter.next();
				this.addSingle(data,
						new KnxDataPoint(IdGenerator.newAdId(), this.knxConnection, data.getDataType(), data.getName(), null,
								data.getAddress()));
			}
		} else if (writeCount == 0 && readCount > 0) {
			IStructuredSelection b = readSel;
			for (Iterator<?> iter2 = b.iterator(); iter2.hasNext();) {
				AddressData data = (AddressData) iter2.next();
				this.addSingle(data,
						new KnxDataPoint(IdGenerator.newAdId(), this.knxConnection, data.getDataType(), data.getName(),
								data.getAddress(), null));
			}
		}

		updatePageState();
	}

	/**
	 * Asks whether to merge an address with itself while the warning flag is set; with the flag
	 * off it answers yes without a dialog. Ticking "don't ask again" clears the flag for later
	 * calls.
	 */
	public static boolean confirmMergeSameAddress(final Shell parentShell) {
		if (DebugFlags.isDisplaySameAddressWarning()) {
			MessageDialogWithToggle dialog;

			int result = (dialog = new MessageDialogWithToggle(parentShell,
					Messages.AddressGroupingPage_TitleMergeSameAddress, null,
					Messages.AddressGroupingPage_MessageMergeSameAddress, MessageDialog.QUESTION,
					new String[] {Messages.AddressGroupingPage_ButtonYes, Messages.AddressGroupingPage_ButtonNo}, 0,
					Messages.AddressGroupingPage_CheckboxDontAskAgain, false)).open();

			// The flag is stored as the inverse of the checkbox, so a ticked box turns the warning
			// off.
			DebugFlags.setDisplaySameAddressWarning(!dialog.getToggleState());

			// the first custom button ("yes") gets the first internal id
			return result == IDialogConstants.INTERNAL_ID;
		} else {
			return true;
		}
	}

	/**
	 * Builds the data point from the write entry's data type with both addresses, using a new id.
	 */
	private void mergePair(AddressData b, AddressData p, String name) {
		addMerged(b, p, new KnxDataPoint(IdGenerator.newAdId(), this.knxConnection, b.getDataType(), name, p.getAddress(),
				b.getAddress()));
	}

	/**
	 * Each AddressData appears in both tables, so both source entries are removed from both lists.
	 * Removing an entry that is absent leaves the list unchanged, so self-merges with b equal to p
	 * are handled too.
	 */
	private void addMerged(AddressData b, AddressData p, KnxDataPoint gad) {
		ImportableAddress iadr = new ImportableAddress(gad, checkStatus(gad));
		this.groupedItems.add(iadr);

		this.writeAddresses.remove(b);
		this.writeAddresses.remove(p);
		this.readAddresses.remove(b);
		this.readAddresses.remove(p);

		String bn = b.getName();
		String pn = p.getName();
		nameChanges.put(iadr, new StringPair(bn, pn));

		this.updatePageState();
	}

	/**
	 * Single entries record the same name for both sides, so removeSelected restores them under
	 * their own name.
	 */
	private void addSingle(AddressData b, KnxDataPoint gad) {
		ImportableAddress iadr = new ImportableAddress(gad, checkStatus(gad));
		this.groupedItems.add(iadr);

		this.writeAddresses.remove(b);
		this.readAddresses.remove(b);

		String name = b.getName();
		nameChanges.put(iadr, new StringPair(name, name));

		this.updatePageState();
	}

	/**
	 * Puts each selected result row back as unassigned entries, one for the write address and one
	 * for the read address, each named from nameChanges and added to both tables. A second entry
	 * is skipped when the write and read addresses are the same object, so a self-merged address
	 * comes back only once.
	 */
	protected final void removeSelected() {
		IStructuredSelection sel;

		Iterator<?> iter;
		for (iter = (sel = (IStructuredSelection) resultViewer.getSelection()).iterator(); iter.hasNext();) {
			boolean handledWrite = false;

			KnxDataPoint gad;
			StringPair changes = nameChanges.get(gad = (KnxDataPoint) iter.next());

			if (gad.getWriteAddress() != null) {
				AddressData temp = new AddressData(changes.getFirst(), gad.getWriteAddress(), gad.getDataType());
				this.writeAddresses.add(temp);
				this.readAddresses.add(temp);
				handledWrite = true;
			}

			if (gad.getReadAddress() != null
					&& !(handledWrite && gad.getWriteAddress() == gad.getReadAddress())) {
				AddressData temp2 = new AddressData(changes.getSecond(), gad.getReadAddress(), gad.getDataType());
				this.writeAddresses.add(temp2);
				this.readAddresses.add(temp2);
			}

			this.groupedItems.remove(gad);
		}

		this.updatePageState();
	}

	@Override
	protected final IStatus validate() {
		if (this.groupedItems.isEmpty()) {
			return ValidationStatus.error(Messages.AddressGroupingPage_ErrorNoAddressGrouped);
		}

		for (int i = 0; i < this.groupedItems.size(); i++) {
			ImportableAddress importableAddress;
			if ((importableAddress = this.groupedItems.get(i)).getName() == null
					|| importableAddress.getName().isEmpty()) {
				return ValidationStatus.error(Messages.AddressGroupingPage_ErrorEmptyAddressName);
			}

			if (importableAddress.getAddressImportStatus().getCode() == AddressImportWizard.StatusCode.DATATYPE_CHANGED_ADDRESS_USED) {
				return ValidationStatus.error(String.format(Messages.AddressGroupingPage_ErrorDataTypeChangedAddressInUse, new Object[] {importableAddress.getName()}));
			}

			if (importableAddress.getAddressImportStatus().getCode() == AddressImportWizard.StatusCode.ADDRESS_TYPE_CHANGED) {
				return ValidationStatus.error(String.format(Messages.AddressGroupingPage_ErrorAddressNameExistsDifferentyType, new Object[] { importableAddress.getName() }));
			}

			for (int j = i + 1; j < this.groupedItems.size(); j++) {
				KnxDataPoint gad = (KnxDataPoint) this.groupedItems.get(j);
				if (importableAddress.getName().equals(gad.getName())) {
					return ValidationStatus.error(Messages.AddressGroupingPage_ErrorDuplicateNames);
				}
			}
		}

		return ValidationStatus.ok();
	}

	/**
	 * Finishing needs no confirmation only when every address has been grouped; otherwise the user
	 * must confirm leaving the rest out.
	 */
	public final boolean confirmFinish() {
		if (this.readAddresses.isEmpty() & this.writeAddresses.isEmpty()) {
			return true;
		} else {
			return MessageDialog.openConfirm(this.getShell(), Messages.AddressGroupingPage_TitleConfirmFinish,
					Messages.AddressGroupingPage_MessageConfirmFinish);
		}

	}

	public final WritableList<ImportableAddress> getGroupedItems() {
		return this.groupedItems;
	}

	/**
	 * Only a list that differs from the last input resets the working lists and discards the
	 * grouping and recorded names. The viewers are always rebound.
	 */
	public final void setInput(IObservableList<AddressData> addresses) {
		if (!addresses.equals(this.input)) {
			writeAddresses.clear();
			writeAddresses.addAll(addresses);
			readAddresses.clear();
			readAddresses.addAll(addresses);
			groupedItems.clear();
			nameChanges.clear();
			this.input = addresses;
		}

		writeViewer.setInput(writeAddresses);
		readViewer.setInput(readAddresses);
		resultViewer.setInput(groupedItems);

		// Sorting is set up only for viewers that have no comparator yet, so repeated calls do not
		// register it twice.
		for (TableViewer tableViewer : new TableViewer[] {this.writeViewer, this.readViewer}) {
			if (tableViewer.getComparator() == null) {
				SortableTableManager comp;
				(comp = SortableTableManager.create(this.context)).register(tableViewer);
				ControlFactory.enableColumnSorting(tableViewer, comp);
			}
		}

		updatePageState();
	}

	/**
	 * Sorts a new data point against the profile. A first pass looks for an exact duplicate, with
	 * the same name, the same write and read addresses and the same data type. Failing that, the
	 * first profile address that matches by name or by addresses decides the status, so profile
	 * order matters. A non-KNX address with the same name gives ADDRESS_TYPE_CHANGED; if nothing
	 * matches, the point is NEW.
	 */
	ImportStatus checkStatus(KnxDataPoint dataPoint) {
		boolean exactDuplicate = false;
		String name = dataPoint.getName();
		KnxDataType dataType = dataPoint.getDataType();
		for (Address address : this.profile.getAddresses()) {
			if (address instanceof KnxDataPoint) {
				KnxDataPoint checked = (KnxDataPoint) address;
				if (name.equals(checked.getName()) && sameAddresses(dataPoint, checked)
						&& dataType.equals(checked.getDataType())) {
					exactDuplicate = true;
					break;
				}
			}
		}

		if (!exactDuplicate) {
			for (Address address : profile.getAddresses()) {
				if (address instanceof KnxDataPoint) {
					KnxDataPoint checked = (KnxDataPoint) address;
					// Same name: a used type change blocks, equal addresses mean only the type
					// changed (the exact-duplicate pass ruled out a full match), and otherwise the
					// group addresses changed.
					if (address.getName().equals(name)) {
						if (hasDataTypeConflict(dataPoint, checked)) {
							return new ImportStatus(AddressImportWizard.StatusCode.DATATYPE_CHANGED_ADDRESS_USED,
									checked);
						}
						if (sameAddresses(checked, dataPoint)) {
							return new ImportStatus(AddressImportWizard.StatusCode.DATATYPE_CHANGED_ADDRESS_UNUSED,
									checked);
						} else {
							return new ImportStatus(AddressImportWizard.StatusCode.GROUP_ADDRESS_CHANGED, checked);
						}
					} else if (sameAddresses(dataPoint, checked)) {
						if (hasDataTypeConflict(dataPoint, checked)) {
							return new ImportStatus(AddressImportWizard.StatusCode.DATATYPE_CHANGED_ADDRESS_USED,
									checked);
						} else {
							return new ImportStatus(AddressImportWizard.StatusCode.NAME_CHANGED, checked);
						}
					}
				} else if (address.getName().equals(name)) {
					return new ImportStatus(AddressImportWizard.StatusCode.ADDRESS_TYPE_CHANGED, null);
				}
			}
			return new ImportStatus(AddressImportWizard.StatusCode.NEW, null);
		} else {
			return new ImportStatus(AddressImportWizard.StatusCode.DUPLICATE, null);
		}
	}

	/**
	 * A differing data type counts as a conflict only while some control in the profile uses the
	 * existing point; unused points may change type.
	 */
	private boolean hasDataTypeConflict(KnxDataPoint dataPoint, KnxDataPoint checked) {
		if ((dataPoint.getDataType() == checked.getDataType())) {
			return false;
		} else if ((AddressUtils.findControlsFor(checked, profile)).isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	private static boolean sameAddresses(KnxDataPoint dataPoint, KnxDataPoint checked) {
		if (sameAddress(dataPoint.getWriteAddress(), checked.getWriteAddress())
				&& sameAddress(dataPoint.getReadAddress(), checked.getReadAddress())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null-aware equality: two missing addresses match, one missing and one present do not.
	 */
	private static boolean sameAddress(GroupAddress address1, GroupAddress address2) {
		if (address1 != null) {
			return address1.equals(address2);
		} else if (address2 == null) {
			return true;
		}
		return false;
	}

	/**
	 * Shows a long hint next to the second status label and schedules two follow-up notices on the
	 * scheduler, at 10 and 20 seconds.
	 */
	final void showJoinNotification() {
		NotifierDialog
				.show(Messages.AddressGroupingPage_NotificationTitleJoinAddresses,
						Messages.AddressGroupingPage_NotificationMessageJoinAddresses, NotificationType.HINT,
						NotifierDialog.Length.VERY_LONG, this.secondLabel);
		this.scheduler.schedule(new WriteOnlyNoticeRunnable(this), 10000L, TimeUnit.MILLISECONDS);
		this.scheduler.schedule(new ReadOnlyNoticeRunnable(this), 20000L, TimeUnit.MILLISECONDS);
	}

	final boolean canMergeWithPattern() {
		if (patternFromSelection() != null) {
			return true;
		}
		return false;
	}

	static boolean canBatchMerge() {
		return true;
	}

	/**
	 * Mirrors the cases pairSelected acts on: one entry in each table with equal data type, or
	 * entries selected in only one of the tables.
	 */
	final boolean canAddJoin() {
		IStructuredSelection writeSel;
		int writeCount = (writeSel = (IStructuredSelection) writeViewer.getSelection()).size();
		IStructuredSelection readSel;
		int readCount = (readSel = (IStructuredSelection) readViewer.getSelection()).size();
		if (writeCount == 1 && readCount == 1) {
			AddressData b = (AddressData) writeSel.getFirstElement();
			AddressData p = (AddressData) readSel.getFirstElement();
			if (b.getDataType() == p.getDataType()) {
				return true;
			}
			return false;
		}
		if (writeCount > 0 && readCount == 0) {
			return true;
		}
		if (writeCount == 0 && readCount > 0) {
			return true;
		}
		return false;
	}

}
