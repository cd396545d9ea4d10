/*
 * Provides the connections tab of a profile editor: an upper table lists the profile's connections
 * and a lower table lists the addresses of the selected connection, each with a button panel for
 * creating, editing, importing and removing entries. Every change is wrapped in an undoable
 * command, or a CompositeHistoryItem of several, and run through the inherited history, so one
 * user action is undone in one step. Creating and editing branch on the connection protocol, open
 * the matching dialog or wizard, and turn its result into add, property-binding or rename
 * commands. Deletion first checks whether controls still use an address and holds those items
 * back. init must run before createControl, which binds the connection list that init observes,
 * and createControl must run before setActive, accept or reload, which use the viewers it builds.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.ConnectionConfig.Protocol;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.HttpConnectionConfig;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddressConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.ObservableValueCommand;
import com.dalrovia.droidcontrol.config.editor.commands.PropertyBindingCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.commands.UndoableViewerCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.DialogResult;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditJavascriptConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditKnxAddressDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditKnxConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.HttpConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.InfraredConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.JavascriptAddressDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.JavascriptConfigParser;
import com.dalrovia.droidcontrol.config.editor.dialogs.ReplaceAddressDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.SelectJavascriptConnectionTypeDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.SonosConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog.Length;
import com.dalrovia.droidcontrol.config.editor.parts.ComboButtonPair;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.droidcontrol.config.editor.util.ColumnComparator;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.config.editor.util.Platform;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressImportWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.ImportStatus;
import com.dalrovia.droidcontrol.config.editor.wizards.ImportableAddress;
import com.dalrovia.droidcontrol.config.editor.wizards.JavascriptConnectionWizard;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tab behind the connections view; the observable cache, profile, history and control factory it
 * uses are inherited from ProfileEditorTab.
 */
public class ProfileConnectionsEditor extends ProfileEditorTab {

	private static HelpContext connectionsPrefix;
	
	static {
		// Static initializers run in textual order, so this block has to stay above the
		// per-protocol activators, which all derive their help contexts from this prefix.
		connectionsPrefix = ProfileEditorPart.HELP_CONTEXT_ID.child("connections");
	}

	/**
	 * One help activator per protocol, each a child of the connections context; helpContextFor
	 * maps a Protocol to one of them.
	 */
	static final HelpContextActivator knxTab 		= new HelpContextActivator(connectionsPrefix.child("knx"));
	static final HelpContextActivator infraredTab 	= new HelpContextActivator(connectionsPrefix.child("infrared"));
	static final HelpContextActivator javascriptTab = new HelpContextActivator(connectionsPrefix.child("iot"));
	static final HelpContextActivator httpTab 		= new HelpContextActivator(connectionsPrefix.child("http"));
	static final HelpContextActivator sonosTab 		= new HelpContextActivator(connectionsPrefix.child("sonos"));

	private static final Logger logger = LoggerFactory.getLogger(ProfileConnectionsEditor.class);
	
	/**
	 * The tab itself activates the plain connections help context; the per-protocol activators are
	 * handed out separately by helpContextFor.
	 */
	public ProfileConnectionsEditor() {
		super(new HelpContextActivator(connectionsPrefix));
		new WritableValue(ControlType.SWITCH, ControlType.class);
	}

	/* Connections */

	private IObservableList<ConnectionConfig> connectionConfigs;
	
	/**
	 * Viewer and buttons of the upper table; they are created in createControl and stay null until
	 * then.
	 */
	TableViewer connectionsViewer;
	Button editConnectionButton;
	Button removeConnectionButton;
		
	/* Addresses */

	ConnectionConfig currentConnection;
	/**
	 * Observable address list of the current connection; newAddress, importAddresses and
	 * deleteSelectedAddresses add to or remove from this list, and reload fills it in lazily.
	 */
	IObservableList<Address> addresses;
	
	TableViewer addressesViewer;
	Button addAddressButton;
	Button importAddressesButton;
	Button editAddressButton;
	Button removeAddressButton;
	
	/**
	 * Parent shell captured in createControl; dialogs and wizards opened from this tab use it as
	 * their parent.
	 */
	private Shell shell;
	
	/**
	 * Injected editor state; dirtyable is set directly only when a JS connection edit is
	 * confirmed.
	 */
	@Inject private MDirtyable dirtyable;
	@Inject private IEclipseContext context;
	@Inject private DataBindingContext ctx;
	/**
	 * Profile directory manager handed to the Platform command that deleteSelectedConnections adds
	 * for each removed connection.
	 */
	@Inject private TempFileManager profileDirectory;
	
	/**
	 * Runs after injection, so the inherited cache, profile and history are available here.
	 */
	@PostConstruct
	public void init() {
		// The same observable list later backs the connection table, so it must exist before
		// createControl binds it.
		connectionConfigs = observableCache.observeConnections(profile);
	
		// The listener receives this tab so it can react to history changes made by this editor.
		history.addListener(new ConnectionsHistoryListener(this));
	}

	/**
	 * Combo and button pair used for creating connections; its button anchors the hint
	 * notifications shown by setActive and addAddresses.
	 */
	private ComboButtonPair hintNotifierSource;

	/**
	 * Builds a vertical sash with the connection table and protocol chooser in the upper half and
	 * the address table with its buttons in the lower half, then wires every listener back to this
	 * tab.
	 */
	@Override
	public final Control createControl(Composite parent) {
		// Kept for the dialogs and error messages opened later from this tab.
		shell = parent.getShell();
		
		SashForm main = new SashForm(parent, SWT.VERTICAL);
		Composite left = factory.createGridContainer(main, 2);
		
		// Title
		factory.createTitleLabel(left, Messages.ProfileConnectionsEditor_TitleConnections, Messages.ProfileConnectionsEditor_ToolTipConnections);
				
		// Connection table configuration
		connectionsViewer = factory.createMultiColumnTable(left);
		// Column weights 40/20/40 split the width between name, protocol and the connection's
		// address text.
		ControlFactory.addColumn(connectionsViewer, 40, Messages.Common_ConnectionName);
		ControlFactory.addColumn(connectionsViewer, 20, Messages.Common_ConnectionProtocol);
		ControlFactory.addColumn(connectionsViewer, 40, Messages.Common_ConnectionAddress);

		// Connection table binding
		EditorUtils.bindViewerProperties(connectionsViewer, 
			connectionConfigs,
			BeanProperties.value("name", String.class),
			BeanProperties.value("protocol", ConnectionConfig.Protocol.class),
			BeanProperties.value("addressRepresentation", String.class));
				
		// Sorting uses ConnectionSorter for this table, while the address table gets a
		// ColumnComparator from the context.
		ControlFactory.enableColumnSorting(connectionsViewer, new ConnectionSorter());
				
		// A key action on the connection table runs ConnectionsUpdateRunnable with this tab.
		ControlFactory.addKeyAction(connectionsViewer, new ConnectionsUpdateRunnable(this));
		
		// Side panel
		final Composite connectionPanel = factory.createButtonPanel(left, 2);
		((GridData) connectionPanel.getLayoutData()).widthHint = 210;
		
		// Wrapping hint label that spans both columns of the two-column side panel.
		final Label hint = ControlFactory.createLabel(connectionPanel, SWT.WRAP, Messages.ProfileConnectionsEditor_LabelConnectionHint, null);
		hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Protocol chooser
		final ProtocolChangeCallback notifierCallback = new ProtocolChangeCallback(this);
		final WritableValue selectedProtocol = new WritableValue();

		// Offers every Protocol value in the combo; pressing the button hands the chosen protocol
		// to ProtocolChangeCallback.
		hintNotifierSource = factory.createComboWithButton(connectionPanel, 
				EnumSet.allOf(Protocol.class), 
				selectedProtocol,
				Messages.Common_TableNew, Images.getImage("famfamfam/table_add.png"), notifierCallback);
		// The initial value is set before the change listener is added, so presetting KNX does not
		// notify ProtocolValueChangeListener.
		selectedProtocol.setValue(ConnectionConfig.Protocol.KNX);
		selectedProtocol.addValueChangeListener(new ProtocolValueChangeListener(this));
		
		// Connection button panel
		editConnectionButton = factory.createPanelButton(connectionPanel, Messages.Common_TableEdit, Images.getImage("famfamfam/table_edit.png"), 2);
		editConnectionButton.addSelectionListener(new ConnectionsEditButtonAdapter(this));
		
		removeConnectionButton = factory.createPanelButton(connectionPanel, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png"), 2);
		removeConnectionButton.addSelectionListener(new ConnectionsAddButtonAdapter(this));
			
		/* ADDRESS COMPOSITE */

		Composite right = factory.createGridContainer(main, 2);
	
		// Title
		factory.createTitleLabel(right, Messages.ProfileConnectionsEditor_TitleAdresses, Messages.ProfileConnectionsEditor_ToolTipAddresses);
		
		// Address table setup
		addressesViewer = factory.createMultiColumnTable(right);
		ControlFactory.addColumn(addressesViewer, 40, Messages.ProfileConnectionsEditor_LabelNameColumn);
		ControlFactory.addColumn(addressesViewer, 20, Messages.ProfileConnectionsEditor_LabelTypeColumn);
		ControlFactory.addColumn(addressesViewer, 20, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
		ControlFactory.addColumn(addressesViewer, 20, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
		
		((GridData) right.getLayoutData()).grabExcessVerticalSpace = true;
		
		// Bound with a null input, so the address table starts empty and gets its content from
		// elsewhere; columns show name, data type, write address and read address.
		EditorUtils.bindViewerProperties(addressesViewer,
				null,
				BeanProperties.value("name", String.class),
				BeanProperties.value("dataType", KnxTypeMarker.class),
				WriteAddressProperty.instance,
				ReadAddressProperty.instance);
		
		// The comparator is created from the injected context and sorts the address columns.
		ColumnComparator comparator = ColumnComparator.create(context);
		ControlFactory.enableColumnSorting(addressesViewer, comparator);
		
		ControlFactory.addKeyAction(addressesViewer, new ConnectionsRefreshRunnable(this));
		
		final Composite addressSidePanel = factory.createButtonPanel(right);
		((GridData) addressSidePanel.getLayoutData()).widthHint = 210;
		
		addAddressButton = factory.createPanelButton(addressSidePanel, Messages.Common_TableNew, 
				Images.getImage("famfamfam/table_add.png"));
		addAddressButton.addSelectionListener(new ConnectionsEditSelectedAdapter(this));

		importAddressesButton = factory.createPanelButton(addressSidePanel, Messages.ProfileConnectionsEditor_LabelImport,
				Images.getImage("famfamfam/table_row_insert.png"));
		importAddressesButton.addSelectionListener(new KnxConfigAdapter(this));
		
		editAddressButton = factory.createPanelButton(addressSidePanel, Messages.Common_TableEdit,
				Images.getImage("famfamfam/table_edit.png"));
		editAddressButton.addSelectionListener(new ConnectionsTreeEditAdapter(this));
		
		removeAddressButton = factory.createPanelButton(addressSidePanel, Messages.Common_TableRemove,
				Images.getImage("famfamfam/table_delete.png"));
		removeAddressButton.addSelectionListener(new ConnectionsReloadAdapter(this));
		
		addressesViewer.addSelectionChangedListener(new ConnectionsSelectionListener(this));
		addressesViewer.addDoubleClickListener(new ConnectionsDoubleClickListener(this));

		connectionsViewer.addSelectionChangedListener(new ConnectionsTableSelectionListener(this));
		connectionsViewer.addDoubleClickListener(new ConnectionsOpenListener(this));
			
		// Set weights of sash form
		main.setWeights(new int[]{3, 5});

		// Starting with an empty selection lets setActive pick a default connection the first time
		// the tab is shown.
		connectionsViewer.setSelection(StructuredSelection.EMPTY);
		
		return main;
	}

	/**
	 * Besides delegating to the base class, this makes sure a connection is selected whenever the
	 * list is not empty, whether the tab is being activated or deactivated.
	 */
	@Override
	public final void setActive(boolean active) {
		super.setActive(active);

		// Always select at least the first KNX connection
		if (connectionsViewer.getSelection().isEmpty() && !connectionConfigs.isEmpty()) {
			// Walks the rows in the order the viewer shows them and selects the first KNX
			// connection; the loop stops as soon as one is found.
			boolean found = false;
			for (int i = 0; !found && i < connectionConfigs.size(); i++) {
				ConnectionConfig element = (ConnectionConfig) connectionsViewer.getElementAt(i); 
				if (element instanceof KnxConnectionConfig) {
					found = true;
					connectionsViewer.setSelection(new StructuredSelection(element));
				}
			}
			
			// With no KNX connection present, the first row shown is selected instead, so a
			// non-empty table never stays unselected here.
			if (!found) {
				connectionsViewer.setSelection(new StructuredSelection(connectionsViewer.getElementAt(0)));
			}
		}
				
		// An empty profile gets a long hint pointing at the create button, but only while the tab
		// is becoming active.
		if (active && connectionConfigs.isEmpty()) {
			 NotifierDialog.show(
					 Messages.ProfileConnectionsEditor_NotificationTitleCreateConnections, 
					 Messages.ProfileConnectionsEditor_NotificationMessageCreateConnections,
					 NotificationType.HINT, Length.LONG, hintNotifierSource.getButton());
		}
	}

	/**
	 * Only connection configs contained in this profile's observed list are accepted; any other
	 * object yields false.
	 */
	@Override
	public final boolean accepts(Object element) {
		if (element instanceof ConnectionConfig) {
			return connectionConfigs.contains(element);
		}
		
		return false;
	}

	/**
	 * Selects the element, scrolls it into view (second argument true) and gives the table focus.
	 */
	@Override
	public final void accept(Object element) {
		connectionsViewer.setSelection(new StructuredSelection(element), true);
		connectionsViewer.getControl().setFocus();
	}

	/* CONNECTIONS */

	protected final void addConnection(Protocol protocol) {
		// Opens the creation dialog for the protocol and passes the result to addAddresses; a null
		// dialog result means cancel and adds nothing.
		switch (protocol) {
		case HTTP:
			// HTTP and IR connections each get exactly one address named after the connection,
			// which editConnection later finds with findSingleAddress.
			HttpConnectionConfig http = (HttpConnectionConfig) new HttpConnectionConfigDialog(context).openForResult();
			if (http != null) {
				String newName = http.getName();
				addAddresses(http, Collections.singletonList(
						new HttpAddress(IdGenerator.newAdId(), http, newName)));
			}
			break;
		case IR:
			InfraredConnectionConfig ir = (InfraredConnectionConfig) new InfraredConnectionConfigDialog(context, null).openForResult();
			if (ir != null) {
				String newName = ir.getName();
				addAddresses(ir, Collections.singletonList(
						new InfraredAddress(IdGenerator.newAdId(), ir, newName)));
			}
			break;
		case KNX:
			// A KNX connection is prefilled with a fresh id and the default name and passed to the
			// dialog; it is added without addresses.
			String knxId = IdGenerator.newCxId();
			String knxName = Messages.ProfileConnectionsEditor_DefaultKnxConnectionName;
			KnxConnectionConfig newKnx = new KnxConnectionConfig(knxId, knxName, null);
			KnxConnectionConfig knx = new EditKnxConnectionConfigDialog(context, newKnx).openForResult();
			if (knx != null) {
				addAddresses(knx, null);
			}
			break;
		case SONOS:
			SonosConnectionConfig sonosConfig = new SonosConnectionConfigDialog(context).openForResult();
			if (sonosConfig != null) {
				// For every non-NONE command type, create a new address
				List<SonosAddress> addresses = new ArrayList<SonosAddress>();
				// Creates one address for every Sonos command type except NONE, each named with
				// the connection name as prefix, for example "Kitchen˸ Play" for a connection
				// named "Kitchen" when Enums.getName gives "Play".
				for (SonosCommandType commandType : EnumSet.complementOf(EnumSet.of(SonosCommandType.NONE))) {
					String addressName = sonosCommandName(commandType, sonosConfig);
					
					addresses.add(new SonosAddress(
							IdGenerator.newAdId(), sonosConfig, addressName, commandType, commandType.getCommandValue()));
				}
				
				addAddresses(sonosConfig, addresses);
			}
			break;
		case JS:
			JavascriptDriverData driverData = (JavascriptDriverData) new SelectJavascriptConnectionTypeDialog(context).openForResult();
			if (driverData != null) {
				// A null result means either the custom driver was chosen or the driver files
				// failed to load; both open the plain JS connection dialog.
				JavascriptConnectionConfig js = loadJavascriptConnection(driverData);
				
				JavascriptConnectionConfig newJs = null;
				
				if (js == null) {
					newJs = (JavascriptConnectionConfig) new EditJavascriptConnectionConfigDialog(context, js).openForResult();
				}
				else {
					// Show wizard
					String driverName = driverData.getDisplayName() == null ? driverData.getName() : driverData.getDisplayName().getText();
					JavascriptConnectionWizard wizard = new JavascriptConnectionWizard(context, js, driverName);

					// The wizard works on the parsed driver connection; when the result has
					// addresses, their names get the connection prefix before they are added.
					newJs = wizard.openWizard(shell);

					if (JavascriptDriverManager.hasAddresses(newJs)) {
						JavascriptAddressConfig jsa = (JavascriptAddressConfig) newJs;
						jsa.prefixAddressNames();
					}
				}
				
				// Connections that carry addresses add them together with the connection, others
				// are added alone.
				if (newJs != null) {
					if (newJs instanceof JavascriptAddressConfig) {
						addAddresses(newJs, ((JavascriptAddressConfig) newJs).getAddresses());
					}
					else {
						addAddresses(newJs, null);
					}
				}
			}
			break;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Builds an address name by putting the Sonos connection's name prefix in front of the command
	 * type's display name.
	 */
	private static String sonosCommandName(SonosCommandType commandType, SonosConnectionConfig sonosConfig) {
		return namePrefix(sonosConfig.getName()) + Enums.getName(commandType); 
	}
	
	/**
	 * Returns null for the custom driver; for other drivers it parses the driver's script from the
	 * JS directory, installs its code through the temp file manager and returns the parsed
	 * connection.
	 */
	private JavascriptConnectionConfig loadJavascriptConnection(JavascriptDriverData driverData) {
		String driverName = driverData.getName();
		if (driverData == JavascriptDriverManager.customDriver) {
			return null;
		}
		else {
			try {
				File connectionDir = new File(EditorPaths.getJsDir(), driverName);
				File jsfile = new File(connectionDir, "code.js");
				// Looks for code.js in the driver folder first and uses code.enc only when code.js
				// does not exist.
				if (!jsfile.exists()) {
					jsfile = new File(connectionDir, "code.enc");
				}

				JavascriptAddressConfig connection = JavascriptConfigParser.parseScriptFile(context, jsfile, null);
				connection.setDriverData(driverData);

				JavascriptDriverManager.installConnectionCode(driverName, connection, context.get(TempFileManager.class));
				// The code is cleared from the returned config after installConnectionCode has
				// run.
				connection.setJsCode(null);
				
				return connection;
			} catch (IOException | JSONException e) {
				MessageDialog.openError(shell, 
						Messages.EditJavascriptConnectionConfigDialog_ErrorTitleJavascriptCouldNotBeImported, 
						Messages.EditJavascriptConnectionConfigDialog_ErrorMessageJavascriptCouldNotBeImported);
				
				logger.error("Error parsing Javascript driver", e);
				return null;
			}
		}
	}

	/**
	 * Adds the given connection together with the given addresses and pushes the
	 * changes onto the undo stack.
	 */
	@SuppressWarnings("unchecked")
	private void addAddresses(ConnectionConfig kc, List<? extends Address> addresses) {
		// The add-connection command is built first, so it is either executed alone or becomes the
		// first member of the composite.
		AddElementCommand<ConnectionConfig> addConnection =
				new AddElementCommand<ConnectionConfig>(connectionsViewer, connectionConfigs, kc);
		
		// Without addresses the connection is added on its own; when it is the first connection in
		// the profile, a hint points at the add-address button.
		if (addresses == null || addresses.isEmpty()) {
			history.execute(addConnection);
			
			if (connectionConfigs.size() == 1) {
				NotifierDialog.show(
						Messages.ProfileConnectionsEditor_NotificationTitleAddAddresses, 
						Messages.ProfileConnectionsEditor_NotificationMessageAddAddresses,
						NotificationType.HINT, Length.LONG, addAddressButton);
			}
		}
		else {
			// Add addresses to the newly created connection
			IObservableList list = observableCache.observeAddresses(profile, kc);
			// Connection and addresses go into one composite, so a single undo removes the
			// connection together with all its addresses.
			CompositeHistoryItem first = new CompositeHistoryItem(addConnection);
			for (Address address : addresses) {
				// Don't add an address if an address with an identical name already exists, except the
				// single dummy address that HTTP and IR connections need
				boolean dummyAddress = kc instanceof HttpConnectionConfig || kc instanceof InfraredConnectionConfig;
				// Names are checked against every address in the profile, not only this
				// connection's; a clash skips that address with a warning and the rest are still
				// added.
				if (!dummyAddress && isAddressNameTaken(address)) {
					logger.warn("Address \"{}\" already exists, skipping.", address.getName());
				} else {
					AddressUtils.sanitizeAddressName(address);
					first.add(new AddElementCommand<Address>(addressesViewer, list, address));
				}
			}
			
			// The composite runs even when every address was skipped, so the connection itself is
			// still added.
			history.execute(first);
			
			if (connectionConfigs.size() == 1) {
				NotifierDialog.show(
						Messages.ProfileConnectionsEditor_NotificationTitleConnectionCreated, 
						Messages.ProfileConnectionsEditor_NotificationMessageConnectionCreated,
						NotificationType.HINT, Length.SHORT, hintNotifierSource.getButton());
			}
		}
	}

	/**
	 * Compares names exactly and case-sensitively against all profile addresses, skipping null
	 * entries; the first match returns true.
	 */
	private boolean isAddressNameTaken(Address newAddress) {
		// Check against existing addresses
		for (Address existingAddress : profile.getAddresses()) {
			if (existingAddress != null) {
				if (existingAddress.getName().equals(newAddress.getName())) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Opens the edit dialog matching the protocol of the given connection.
	 */
	protected final void editConnection(ConnectionConfig connection) {
		// Each branch turns the dialog result into commands that copy properties onto the existing
		// connection object, so the object keeps its identity and its addresses remain attached.
		switch (connection.getProtocol()) {
		case HTTP: 
			HttpConnectionConfig oldHttp = (HttpConnectionConfig) connection;
			HttpConnectionConfig newHttp = (HttpConnectionConfig) new HttpConnectionConfigDialog(context, oldHttp).openForResult();
			if (newHttp != null) {
				// Update connection's properties and its embedded address
				PropertyBindingCommand bindProperties = new PropertyBindingCommand(ctx, oldHttp, newHttp, "name", "url");
				// The dummy address is renamed to the new connection name in the same composite,
				// so undo restores both names together.
				Address dummy = findSingleAddress(oldHttp);
				ObservableValueCommand<String> updateAddresses = 
						new ObservableValueCommand<String>(
								PojoProperties.value("name", String.class).observe(dummy), newHttp.getName());
				
				history.execute(new CompositeHistoryItem(bindProperties, updateAddresses));
			}
			break;
		case IR:
			InfraredConnectionConfig oldIr = (InfraredConnectionConfig) connection;
			InfraredConnectionConfig newIr = (InfraredConnectionConfig) new InfraredConnectionConfigDialog(context, oldIr).openForResult();
			if (newIr != null) {
				// Update connection's properties and its embedded address
				PropertyBindingCommand bindProperties = new PropertyBindingCommand(ctx, oldIr, newIr, "name", "address", "port", "type", "version");
				
				CompositeHistoryItem first = new CompositeHistoryItem(bindProperties);
				
				Address dummy = findSingleAddress(oldIr);
				// Unlike HTTP, the IR dummy address gets a rename command only when its name
				// actually differs from the new connection name.
				if (!dummy.getName().equals(newIr.getName())) {
					first.add(new ObservableValueCommand<String>(
							PojoProperties.value("name", String.class).observe(dummy), newIr.getName()));
				}
				
				history.execute(first);
			}
			break;
		case KNX:
			KnxConnectionConfig oldKnx = (KnxConnectionConfig) connection;
			KnxConnectionConfig newKnx = new EditKnxConnectionConfigDialog(context, oldKnx).openForResult();
			if (newKnx != null) {
				// KNX edits only bind name and addresses; no address rename happens here.
				PropertyBindingCommand first = new PropertyBindingCommand(ctx, oldKnx, newKnx, "name", "addresses");
				
				history.execute(first);
			}
			break;
		case SONOS:
			String namePrefix;
			SonosConnectionConfig oldSonos = (SonosConnectionConfig) connection;
			SonosConnectionConfig newSonos = new SonosConnectionConfigDialog(context, oldSonos).openForResult();
			if (newSonos != null) {
				PropertyBindingCommand first = new PropertyBindingCommand(ctx, oldSonos, newSonos, "name", "addresses");

				// Every existing Sonos address is renamed from its command type and the new
				// connection name, so the prefix follows the connection's name.
				List<Address> List = observableCache.observeAddresses(profile, oldSonos);

				CompositeHistoryItem rename = new CompositeHistoryItem();
				for (Address newAddress : List) {
					SonosAddress sonosAddress = (SonosAddress) newAddress;
					rename.add(new ObservableValueCommand<String>(PojoProperties.value("name", String.class).observe(sonosAddress), sonosCommandName(sonosAddress.getCommandType(), newSonos)));
				}
				
				history.execute(new CompositeHistoryItem(first, rename));
			}
			break;
		case JS:
			JavascriptConnectionConfig oldJs = (JavascriptConnectionConfig) connection;
			// namePrefix is declared in the SONOS case but is in scope for the whole switch; here
			// it holds the old connection name for stripping the prefix later.
			namePrefix = oldJs == null ? null : oldJs.getName();
			Object newJsObject = new EditJavascriptConnectionConfigDialog(context, oldJs).openForResult();
			if (newJsObject != null) {
				// Only mark dirtyable if the info dialog was confirmed
				dirtyable.setDirty(true);
				
				// All JS sub-steps collect into one composite, executed once at the end as a
				// single undo step.
				JavascriptConnectionConfig newJs = (JavascriptConnectionConfig) newJsObject;
				CompositeHistoryItem first = new CompositeHistoryItem();
				
				// A plain connection is bound to a copy of the edited configuration
				if (oldJs == null || oldJs instanceof JavascriptAddressConfig) {
					// An address-carrying config binds straight to the dialog result; a plain
					// connection binds to a copy built from it instead.
					first.add(new PropertyBindingCommand(ctx, oldJs, newJsObject, "name", "jsCode", "configuration"));
				}
				else {
					JavascriptConnectionConfig newJsCopy = new JavascriptConnectionConfig(newJs);
					first.add(new PropertyBindingCommand(ctx, oldJs, newJsCopy, "name", "jsCode", "configuration"));				
				}
				
				// Addresses of the old connection
				IObservableList<Address> JavascriptAddresses = observableCache.observeAddresses(profile, oldJs);
				
				// Address syncing and renaming only happen when the old connection is non-null.
				String newNamePrefix = newJs.getName();
				if (oldJs != null) {
					// Each new driver address either updates the first existing address found
					// equivalent to it, or is added as a new element when none matches.
					if (JavascriptDriverManager.hasAddresses(newJs)) {
						JavascriptAddressConfig jsa = (JavascriptAddressConfig) newJsObject;
						CompositeHistoryItem bindAddresses = new CompositeHistoryItem();
						for (JavascriptAddress newAddress : jsa.getAddresses()) {
							// Replace old addresses or create new ones
							UndoableViewerCommand addNewAddress = null;
							// The first existing address that isJsAddressEquivalent accepts wins
							// because of the break; later matches are ignored.
							for (Address existingAddress : JavascriptAddresses) {
								if (isJsAddressEquivalent(existingAddress, newAddress)) {
									// Address may have been renamed, type may have changed, etc. 
									addNewAddress = new PropertyBindingCommand(ctx, existingAddress, newAddress, 
											                                   "name", "propertyName", "dataType", "canRead", "canWrite", "iconName", "iconId", "rangeFrom", "rangeTo");
									break;
								}
							}
							
							// Add new address
							if (addNewAddress == null) {
								addNewAddress = new AddElementCommand(addressesViewer, JavascriptAddresses, newAddress);
							}
							
							bindAddresses.add(addNewAddress);
						}
						
						first.add(bindAddresses);
					}
					
					// Renaming runs only when the connection name changed, and it covers the
					// connection's existing addresses.
					if (!newNamePrefix.equals(namePrefix)) {
						CompositeHistoryItem rename = new CompositeHistoryItem();
						for (Address address : JavascriptAddresses) {
							// Replace the name prefix if it has changed
							String oldNamePrefix = namePrefix(namePrefix);
							// Names are sanitized before the prefix check so that the comparison
							// works on the stored form.
							AddressUtils.sanitizeAddressName(address);
							String oldName = address.getName();
							// Strips the old prefix if the name starts with it; names without it
							// keep their text and just gain the new prefix.
							if (oldName.startsWith(oldNamePrefix)) {
								oldName = oldName.replace(oldNamePrefix, "");
							}
							
							// Prepend the new name prefix
							String newNamePrefix2 = namePrefix(newNamePrefix);
							// For example, renaming "Hall" to "Lobby" turns "Hall˸ Light" into
							// "Lobby˸ Light", and an unprefixed "Light" also becomes "Lobby˸
							// Light".
							String newName = newNamePrefix2 + oldName;
							rename.add(new ObservableValueCommand<String>(
									PojoProperties.value("name", String.class).observe(address), newName));
						}

						first.add(rename);
					}
				}
				
				// Executed even if no sub-command was added, so an empty composite can reach the
				// history.
				history.execute(first);
			}
			break;
		default:
			throw new IllegalStateException();
		}
	}

	// An existing JS address matches a new one by id, property name or name
	private static boolean isJsAddressEquivalent(Address existingAddress, JavascriptAddress newAddress) {
		// A non-JS address never matches.
		if (!(existingAddress instanceof JavascriptAddress)) {
			return false;
		}
		
		JavascriptAddress existingJsAddress = (JavascriptAddress) existingAddress;
		// Any one of id, property name or display name being equal is enough, so a renamed address
		// still matches by id or property name.
		return existingAddress.getId().equals(newAddress.getId())
				|| existingJsAddress.getPropertyName().equals(newAddress.getPropertyName())
				|| existingJsAddress.getName().equals(newAddress.getName());
	}

	/**
	 * For example, "Hall" becomes "Hall˸ " with the separator and a trailing space; a null
	 * argument gives the text "null" followed by the separator.
	 */
	private static String namePrefix(String namePrefix) {
		// U+02F8 separates the connection name prefix from the address name
		return namePrefix + '\u02f8' + " ";				
	}

	/**
	 * Finds the single address that HTTP and IR connections must have. Can be used
	 * to create commands to modify that address if the associated connection was changed.
	 */
	private Address findSingleAddress(ConnectionConfig connection) {
		// Throws rather than guessing when the count is not exactly one, since the HTTP and IR
		// edit paths rename that single entry.
		List<Address> addresses = observableCache.observeAddresses(profile, connection);
		if (addresses.size() != 1) {
			throw new IllegalStateException("An infrared/HTTP connection may only contain one dummy address");
		}
		
		return addresses.get(0);
	}

	@SuppressWarnings("unchecked")
	protected final void deleteSelectedConnections() {
		// The viewer's current selection decides what is deleted; an empty selection returns at
		// once.
		List<ConnectionConfig> configs = ((IStructuredSelection) connectionsViewer.getSelection()).toList();
		
		// Check if the connections to be deleted contain addresses that are being used somewhere
		if (configs.isEmpty()) {
			return;
		}
		else if (configs.size() == 1) {
			// With one connection selected, any address of it still used in the profile blocks the
			// whole deletion and lists those addresses in an error dialog.
			List<Address> addressesInUse = AddressUtils.filterAddressesInUse(
					observableCache.observeAddresses(profile, configs.get(0)), 
					profile);
			if (addressesInUse.size() > 0) {
				StringBuilder message = new StringBuilder();
				message.append(Messages.ProfileConnectionsEditor_ErrorConnectionAddressesUsed);
				
				List<String> addressNames = new ArrayList<String>();
				for (Address address : addressesInUse) {
					addressNames.add(address.getName());
				}
				
				appendBulletList(message, addressNames);
				
				MessageDialog.openError(shell, Messages.ProfileConnectionsEditor_ErrorDeletingConnection, message.toString());
				
				return;
			}
		}
		else {
			// Check for used addresses and remove the connections only if there are none
			List<ConnectionConfig> connectionsInUse = new ArrayList<ConnectionConfig>();
			// With several selected, used connections are left out and reported by name, while the
			// unused ones are still deleted.
			for (ConnectionConfig createdConnection : configs) {
				List<Address> addressesInUse = AddressUtils.filterAddressesInUse(
						observableCache.observeAddresses(profile, createdConnection), 
						profile);
	
				if (addressesInUse.size() > 0) {
					connectionsInUse.add(createdConnection);
				}
			}
			
			// Notify the user that he has to remove the addresses in use individually
			if (connectionsInUse.size() > 0) {
				// The selection list is copied into a modifiable list before removeAll removes the
				// connections that are in use.
				configs = new ArrayList<ConnectionConfig>(configs);
				configs.removeAll(connectionsInUse);
				
				showConnectionsInUse(connectionsInUse);
			}
		}
	
		// Delete all addresses of the connections, then delete the connections
		CompositeHistoryItem delete = new CompositeHistoryItem();
		for (ConnectionConfig config : configs) {
			// Every address of the connection is removed first; the null viewer argument means no
			// viewer is updated for these removals.
			IObservableList addresses = observableCache.observeAddresses(profile, config);
			List<Address> toRemove = new ArrayList<Address>(addresses);

			delete.add(new RemoveElementsCommand(null, addresses, toRemove));
			
			// If building the Platform command fails, the error is logged and the connection and
			// its addresses are still removed, without that command.
			try {
				delete.add(new Platform(profileDirectory, IdQualifier.of(config.getId())));
			} catch (IOException | ParseException e) {
				logger.error("Could not delete connection resources", e);
			}
		}
		
		// Removing the connections comes last in the same composite, so one undo restores
		// connections, addresses and resource command together.
		delete.add(new RemoveElementsCommand(connectionsViewer, connectionConfigs, configs));
		
		history.execute(delete);
	}
		
	/**
	 * Builds the "in use" message from the connection names, shortened by appendBulletList, and
	 * adds the hint to remove items individually.
	 */
	private void showConnectionsInUse(List<ConnectionConfig> connections) {
		StringBuilder message = new StringBuilder();
		message.append(Messages.ProfileConnectionsEditor_ErrorConnectionsUsed);
		
		List<String> connectionNames = new ArrayList<String>();
		for (ConnectionConfig connection : connections) {
			connectionNames.add(connection.getName());
		}
		
		appendBulletList(message, connectionNames);

		message.append(Messages.ProfileConnectionsEditor_ErrorHintRemoveIndividually);
		
		MessageDialog.openError(shell, Messages.ProfileConnectionsEditor_ErrorDeletingConnections, message.toString());
	}

	/**
	 *  Returns true if the given address can be changed through
	 *  an address edit dialog.
	 */
	protected static boolean isEditableAddress(Address selected) {
		// A null address cannot be edited; otherwise only KNX and JS addresses open an edit
		// dialog.
		if (selected == null) {
			return false;
		}
		
		// An unhandled protocol throws instead of returning false.
		ConnectionConfig.Protocol protocol = selected.getConnectionConfig().getProtocol();
		
		switch (protocol) {
		case HTTP:
			return false;
		case IR:
			return false;
		case KNX:
			return true;
		case SONOS:
			return false;
		case JS:
			return true;
		default: throw new IllegalArgumentException("Unhandled protocol: " + protocol);
		}
	}

	/* ADDRESSES */
	
	/**
	 * Opens a dialog to add a new address to the given connection.
	 */
	protected final void newAddress(ConnectionConfig connection) {
		// New addresses go into the current address list; only KNX and JS connections are
		// supported, and other protocols show an error instead.
		switch (connection.getProtocol()) {
		case KNX:
			// The KNX dialog receives all profile addresses along with the connection.
			Collection<Address> addedList = profile.getAddresses();
            KnxDataPoint address = new EditKnxAddressDialog(context, (KnxConnectionConfig) connection, addedList).openForResult();
            if (address != null) {
                history.execute(new AddElementCommand<Address>(addressesViewer, addresses, address));
            }	
			break;
		case JS:
			JavascriptAddress newJavascriptAddress = (JavascriptAddress) new JavascriptAddressDialog(context, connection, null, profile.getAddresses()).openForResult();
			if (newJavascriptAddress != null) {
				history.execute(new AddElementCommand<Address>(addressesViewer, addresses, newJavascriptAddress));
			}
			break;
		default:
			MessageDialog.openError(null, "New Address", "Connection type not implemented yet.");
			break;
		}
	}   
	
	/**
	 * Opens a wizard to import group addresses for the given KNX connection.
	 * @param connection the connection which the new addresses are to be associated with
	 */
    protected final void importAddresses(KnxConnectionConfig connection) {
		// A null or empty wizard result ends the import without touching the history.
		List<ImportableAddress> result = new AddressImportWizard(context, profile, connection).runWizard(shell);
		if (result == null || result.isEmpty()) {
			return;
		}
		
		// This local composite hides the history field; everything is collected here and handed to
		// this.history at the end as one undo step.
		CompositeHistoryItem history = new CompositeHistoryItem();
		
		ArrayList<KnxDataPoint> newAddresses = new ArrayList<KnxDataPoint>();
		ArrayList<ConfigPair> groupAddressChanged = new ArrayList<ConfigPair>();
		ArrayList<ConfigPair> nameChanged = new ArrayList<ConfigPair>();
		ArrayList<ConfigPair> dataTypeChanged = new ArrayList<ConfigPair>();
		
		// Each imported entry is sanitized, then sorted by status into new addresses and three
		// replacement groups; duplicates are dropped and an unknown status throws.
		for (ImportableAddress rawAddress : result) {
			// Separate addresses into new ones and ones presenting replacement options
			ImportableAddress newAddress = rawAddress;
			AddressUtils.sanitizeAddressName(newAddress);
			
			ImportStatus status = newAddress.getAddressImportStatus();
			switch (status.getCode()) {
			case DUPLICATE:
				// Do nothing, the address exists already
				break;
			case NEW:
				// This is a completely new address
				newAddresses.add(new KnxDataPoint(newAddress.getId(), newAddress.getConnectionConfig(), newAddress.getDataType(), 
						newAddress.getName(), newAddress.getReadAddress(), newAddress.getWriteAddress()));
				break;
			case GROUP_ADDRESS_CHANGED:
				// The name and datatype is the same but the group address has changed
				groupAddressChanged.add(new ConfigPair(status.getAddress(), newAddress));
				break;
			case NAME_CHANGED:
				// The group address and datatype is the same but the name has changed
				nameChanged.add(new ConfigPair(status.getAddress(), newAddress));
				break;
			case DATATYPE_CHANGED_ADDRESS_UNUSED:
				// The group address and name is the same but the datatype has changed and is unused
				dataTypeChanged.add(new ConfigPair(status.getAddress(), newAddress));
				break;
			default:
				throw new IllegalStateException("Unhandled address status: " + status);
			}
		}

		// Add all new addresses
		for (KnxDataPoint newAddress : newAddresses) {
			// New addresses are rebuilt as KnxDataPoint objects from the imported values and added
			// to the current connection's address list.
			history.add(new AddElementCommand<Address>(addressesViewer, addresses, newAddress));
		}

		// Optionally replace imported values with existing ones
		List<String> properties = new ArrayList<String>();
		List<Class<?>> valueTypes = new ArrayList<Class<?>>();

		// Each property is paired by index with its value type; confirmReplacements throws if the
		// two lists differ in length.
		properties.add("writeAddress");
		properties.add("readAddress");
		properties.add("dataType");
		properties.add("refreshInterval");
		
		valueTypes.add(GroupAddress.class);
		valueTypes.add(GroupAddress.class);
		valueTypes.add(KnxDataType.class);
		valueTypes.add(Integer.class);
		
		confirmReplacements(history, groupAddressChanged, 
				Messages.ReplaceAddressDialog_TitleReplaceGroupAddress, 
				Messages.ReplaceAddressDialog_MessageReplaceGroupAddress, 
				Messages.ReplaceAddressDialog_ButtonApplyNewGroupAddresses, 
				Messages.ReplaceAddressDialog_ButtonKeepOldGroupAddresses, 
				properties, 
				valueTypes);

		// Reusing the cleared lists is fine because confirmReplacements reads each value while
		// building its command and keeps neither list.
		properties.clear();
		properties.add("name");
		properties.add("dataType");

		valueTypes.clear();
		valueTypes.add(String.class);
		valueTypes.add(KnxDataType.class);
		
		confirmReplacements(history, nameChanged, 
				Messages.ReplaceAddressDialog_TitleReplaceName, 
				Messages.ReplaceAddressDialog_MessageReplaceName, 
				Messages.ReplaceAddressDialog_ButtonApplyNewName, 
				Messages.ReplaceAddressDialog_ButtonKeepOldName, 
				properties, 
				valueTypes);
	
		properties.clear();
		properties.add("dataType");

		valueTypes.clear();
		valueTypes.add(KnxDataType.class);

		confirmReplacements(history, dataTypeChanged, 
				Messages.ReplaceAddressDialog_TitleReplaceDataType, 
				Messages.ReplaceAddressDialog_MessageReplaceDataType, 
				Messages.ReplaceAddressDialog_ButtonApplyNewDataType, 
				Messages.ReplaceAddressDialog_ButtonKeepOldDataType, 
				properties, 
				valueTypes);
		
		// Runs every add and accepted replacement in one history step, after all replacement
		// dialogs have been answered.
		this.history.execute(history);
	}

	/**
	 * For each (existing, imported) pair, asks whether to take the imported values; on result code
	 * 0 it adds commands that copy each listed property from the imported address onto the
	 * existing one.
	 */
	private void confirmReplacements(
			CompositeHistoryItem history, 
			ArrayList<ConfigPair> replacement,
			String dialogTitle, 
			String dialogMessage, 
			String yesOption, 
			String noOption,
			List<String> properties,
			List<Class<?>> valueTypes) {
		
		// Once a dialog returns applyToAll, the remaining pairs reuse the last result code without
		// asking again.
		boolean applyToAll = false;
		int resultCode = -1;
		// The counter is passed before it is decremented, so with three pairs the dialogs show 3,
		// 2 and 1.
		int remainingChanges = replacement.size();
		for (ConfigPair configPair : replacement) {
			if (!applyToAll) {
				ReplaceAddressDialog dlg = new ReplaceAddressDialog(context, dialogTitle, String.format(dialogMessage, configPair.getSecond().getName()), 
						configPair.getFirst(), configPair.getSecond(), yesOption, noOption, remainingChanges--);

				DialogResult result = dlg.openAndGetResult();
				
				resultCode = result.getResultCode();
				applyToAll = result.getApplyToAll();
			}

			// Only result code 0 applies the change; any other code keeps the existing values.
			if (resultCode == 0) {
				if (properties.size() != valueTypes.size()) {
					throw new IllegalArgumentException("Must provide a valueType for each property!");
				}
				
				for (int i = 0; i < properties.size(); i++) {
					String property = properties.get(i);
					Class<?> valueType = valueTypes.get(i);
					
					// The new value is read at the moment the command is built, so later changes
					// to the imported address do not affect the command.
					history.add(new ObservableValueCommand(
							BeanProperties.value(property, valueType).observe(configPair.getFirst()),
							BeanProperties.value(property, valueType).observe(configPair.getSecond()).getValue()));
				}
			}
		}
	}

	/**
	 * KNX and JS addresses open their edit dialog and bind the changed properties back onto the
	 * existing object; other protocols show an error.
	 */
	protected final void editAddress(Address address) {
		switch (address.getConnectionConfig().getProtocol()) {
		case KNX:
			// An address referenced by controls is passed to the dialog with the last flag set to
			// false.
			boolean hasUsages = !AddressUtils.findControlsFor(address, profile).isEmpty();
			
			KnxDataPoint kt = new EditKnxAddressDialog(
					context,
					((KnxDataPoint) address).getConnectionConfig(),
					(KnxDataPoint) address,
					profile.getAddresses(),
					!hasUsages).openForResult();
			
			if (kt != null) {
				// Binding copies name, both group addresses, data type and refresh interval onto
				// the edited object as one undoable command.
				history.execute(new PropertyBindingCommand(ctx, address, kt, "name", "readAddress", "writeAddress", "dataType", "refreshInterval"));
			}				
			break;
		case JS:
			JavascriptAddress jt = (JavascriptAddress) new JavascriptAddressDialog(
					context,
					((JavascriptAddress) address).getConnectionConfig(),
					(JavascriptAddress) address,
					profile.getAddresses()).openForResult();

			if (jt != null) {
				history.execute(new PropertyBindingCommand(ctx, address, jt, "name", "propertyName", "dataType", "canRead", "canWrite", "refreshInterval"));
			}
			break;
		default:
			MessageDialog.openError(null, "Edit Address", "Connection type not implemented yet.");
			break;
		}
	}
		
	@SuppressWarnings("unchecked")
	protected final void deleteSelectedAddresses() {
		// This local list hides the address field; the deletion at the end targets the field
		// through this.addresses.
		List<Address> addresses = ((IStructuredSelection) addressesViewer.getSelection()).toList();
				
		if (addresses.isEmpty()) {
			return;
		}
		// A single selected address that is still used blocks the deletion and lists each using
		// control as its type name and default label.
		if (addresses.size() == 1) {
			List<ControlConfig> controls = AddressUtils.findControlsFor(addresses.get(0), profile);
			if (controls.size() > 0) {
				StringBuilder error = new StringBuilder();
				error.append(Messages.ProfileConnectionsEditor_ErrorAddressUsedByControls);
				
				List<String> controlLabels = new ArrayList<String>();
				for (ControlConfig control : controls) {
					controlLabels.add(String.format(Messages.ProfileConnectionsEditor_PatternControlConfigLabel, 
							Enums.getName(control.getControlType()), control.getLabel().getDefaultText()));
				}
				
				appendBulletList(error, controlLabels);
				
				MessageDialog.openError(shell, Messages.ProfileConnectionsEditor_ErrorDeletingAddress, error.toString());
				
				return;
			}
		}
		else {
			// With several selected, used addresses are reported and skipped; the rest are still
			// deleted.
			List<Address> addressesInUse = AddressUtils.filterAddressesInUse(addresses, profile);
			if (addressesInUse.size() > 0) {
				showAddressesInUse(addressesInUse);
				
				// The selection list is copied into a modifiable list before removeAll removes the
				// used addresses.
				addresses = new ArrayList<Address>(addresses);
				addresses.removeAll(addressesInUse);
			}
		}
		
		// If every selected address was used, the command receives an empty list.
		history.execute(new RemoveElementsCommand(addressesViewer, this.addresses, addresses));
	}
	
	private void showAddressesInUse(List<Address> addressesInUse) {
		StringBuilder message = new StringBuilder();
		message.append(Messages.ProfileConnectionsEditor_ErrorAddressesNotDeleted);
		
		List<String> addressNames = new ArrayList<String>();
		for (Address address : addressesInUse) {
			addressNames.add(address.getName());
		}
		
		appendBulletList(message, addressNames);
		
		message.append(Messages.ProfileConnectionsEditor_ErrorHintRemoveIndividually);
		
		MessageDialog.openError(shell, Messages.ProfileConnectionsEditor_ErrorDeletingAddresses, message.toString());
	}
	
	/**
	 * Adds up to seven entries as bullet lines; with eight or more it writes the first six and
	 * then an ellipsis bullet, so 8 names give 6 lines plus "…" and 7 names give all 7.
	 */
	private static void appendBulletList(StringBuilder sb, List<String> list) {
		boolean abbreviate = list.size() > 7;
		int limit = abbreviate ? 6 : list.size();
		for (int i = 0; i < limit; i++) {
			sb.append("  \u2022 " + list.get(i) + "\n");
		}
		
		if (abbreviate) {
			sb.append("  \u2022 \u2026\n");
		}
	}
	
	@Override
	public final void reload() {
		// Lazily observes the connections if init has not set them yet.
		if (connectionConfigs == null) {
			connectionConfigs = observableCache.observeConnections(profile);
		}
		
		// Adds profile connections missing from the observed list, leaving entries that are
		// already present untouched.
		for (ConnectionConfig connection : profile.getConnectionConfigs()) {
			if (!connectionConfigs.contains(connection)) {
				connectionConfigs.add(connection);
			}
		}
		
		// Observes the current connection's addresses if no list has been set yet.
		if (addresses == null) {
			addresses = observableCache.observeAddresses(profile, currentConnection);
		}
		
		for (Address address : profile.getAddresses()) {
			// Ownership is compared by identity, so only addresses whose connection object is
			// exactly the current one are added.
			if (address.getConnectionConfig() == currentConnection && !addresses.contains(address)) {
				addresses.add(address);
			}
		}
		
		// Both viewers are refreshed, so createControl must have run before reload is called.
		connectionsViewer.refresh();
		addressesViewer.refresh();
	}

	// Help context of the connection editor for the given protocol
	static ActivationListener helpContextFor(Protocol protocol) {
		// Returns the static activator for each protocol and throws for any value not handled
		// here.
		switch (protocol) {
		case HTTP:
			return httpTab;
		case IR:
			return infraredTab;
		case KNX:
			return knxTab;
		case SONOS:
			return sonosTab;
		case JS:
			return javascriptTab;
		default:
			throw new IllegalStateException();
		}
	}
}
