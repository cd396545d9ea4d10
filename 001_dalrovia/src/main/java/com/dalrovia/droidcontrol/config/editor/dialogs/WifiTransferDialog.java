/*
 * Sends a profile file to one or more devices. The static show methods prepare the file, which is
 * a temporary copy unless isUnencrypted is false and the profile isA3z. With no devices given,
 * they open this dialog so the user can pick from discovered devices; otherwise they transfer to
 * the given devices directly. Both paths must pass canTransfer's slot, layout and license checks
 * before runTransfer sends the file under a progress dialog. While the dialog is open, discovery
 * events reach the devices list through UI-thread tasks, and the table shows that list.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigConstants;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.handlers.RetransferProfileHandler;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.config.editor.validation.IpAddressValidator;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.license.ConfigUsage;
import com.dalrovia.droidcontrol.license.LicenseSwitcher;
import com.dalrovia.droidcontrol.license.LicenseTier;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WifiTransferDialog extends ValidatedDialog {

	/**
	 * Package-visible so the device tasks in this package log through it.
	 */
	static final Logger LOG = LoggerFactory.getLogger(
			WifiTransferDialog.class);

	/**
	 * Static and overwritten by each show call; isLicensedFor reads it, so license checks use the
	 * context of the latest show.
	 */
	private static IEclipseContext eclipseContext;

	/**
	 * The shell passed to show, used as the parent for the restriction error dialogs in
	 * transferSelected.
	 */
	private final Shell shell;
	/**
	 * Blank image created in createDialogArea and disposed together with the dialog.
	 */
	private Image titleImage;

	private final ServiceDiscovery discoveryService;

	private final Profile profile;

	/**
	 * Package-visible backing list of the table; the add, remove and update tasks change it on the
	 * UI thread.
	 */
	final WritableList<DeviceInfo> devices = new WritableList<>();

	/**
	 * Set in createDialogArea; AddDeviceTask, connectManually, transferSelected and validate read
	 * it, so they rely on the dialog area having been built.
	 */
	TableViewer deviceTable;

	/**
	 * The profile file to send; it may be a temporary copy that openProfile deletes once launch
	 * returns.
	 */
	private final File file;

	private final IEclipseContext context;

	/**
	 * Registered with the discovery service in createDialogArea and removed in dispose, so closing
	 * stops further tasks from being queued.
	 */
	private final DeviceListener deviceListener = new DeviceEventDispatcher(this);

	/**
	 * Passes an empty device set, so launch always opens the selection dialog.
	 */
	public static void show(Shell shell, IEclipseContext context, ProfileRegistry profileRegistry, boolean isUnencrypted, ProfileInfo profileInfo) {
		eclipseContext = context;
		openProfile(shell, context, profileRegistry, isUnencrypted, profileInfo, Collections.<DeviceInfo>emptySet());
	}

	/**
	 * A non-empty device set makes launch skip the dialog and transfer to those devices straight
	 * away.
	 */
	public static void show(Shell shell, IEclipseContext context, ProfileRegistry profileRegistry, boolean isUnencrypted, ProfileInfo profileInfo, Set<DeviceInfo> deviceInfos) {
		eclipseContext = context;
		openProfile(shell, context, profileRegistry, isUnencrypted, profileInfo, deviceInfos);
	}
	private static void openProfile(final Shell shell, IEclipseContext context, ProfileRegistry profileRegistry, boolean isUnencrypted, final ProfileInfo profileInfo, final Set<DeviceInfo> deviceInfos) {
		// Only a profile that isA3z with isUnencrypted false is sent from its own file; every
		// other case goes through a temporary copy.
		final boolean needsTemp = !(!isUnencrypted && profileInfo.isA3z());
		final File file = needsTemp ? profileRegistry.saveToTempFile(shell, profileInfo) : profileInfo.getFile();
		// A null file ends the flow without any dialog or transfer.
		if (file == null) {
			return;
		}
		launch(shell, context, profileRegistry, profileInfo, file, deviceInfos);
		// The temporary copy is removed only after launch returns, after the dialog or direct
		// transfer has used it.
		if (needsTemp) {
			file.delete();
		}
	}
	private static void launch(final Shell shell, IEclipseContext context, ProfileRegistry profileRegistry, final ProfileInfo profileInfo, File file, final Set<DeviceInfo> deviceInfos) {
		// try to create discovery service
		final ServiceDiscovery sd = ServiceDiscovery.getInstance();
		// Without a discovery service the flow stops after an error dialog, even when devices were
		// given.
		if (sd == null) {
			MessageDialog.openError(shell, Messages.WifiTransferDialog_ErrorTitleNoDiscoveryService, Messages.WifiTransferDialog_ErrorMessageNoDiscoveryService);
			return;
		}
		Profile profile = profileRegistry.getProfileModel(profileInfo);
		// no devices given?
		if (deviceInfos.isEmpty()) {
			// show profile transfer dialog
			WifiTransferDialog transferDialog = new WifiTransferDialog(shell, context, profile, file, sd);
			transferDialog.openForResult();
		} else {
			// The direct path runs the same checks as the dialog before sending, using a freshly
			// fetched profile model.
			if (canTransfer(shell, profileRegistry.getProfileModel(profileInfo), deviceInfos)) {
				runTransfer(shell, file, deviceInfos);
			}
		}
	}
	/**
	 * Private, so only launch creates the dialog; it wakes the discovery thread and registers the
	 * device list with the inherited observables before any widgets exist.
	 */
	private WifiTransferDialog(Shell shell, IEclipseContext context, Profile profile, File file, ServiceDiscovery discoveryService) {
		super(context);
		this.shell = shell;
		this.context = context;
		this.profile = profile;
		this.file = file;
		this.discoveryService = discoveryService;

		// wake up
		discoveryService.wakeThread();

		new ControlFactory().setEditorState(this);
		observables.addObservable(devices);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(720, 360);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// replace the title image, if any, by a blank one 1.5 times as high
		Image image = getTitleImageLabel().getImage();
		if (image != null && !image.isDisposed() && image.getBounds() != null) {
			int height = image.getBounds().height;
			// A blank 1-pixel-wide image sets the height of the title area: a 64-pixel image
			// becomes 96, and a 25-pixel image gives 37.5, which is truncated to 37.
			titleImage = new Image(getShell().getDisplay(), 1, (int) (height * 1.5));
			setTitleImage(titleImage);
		}

		getShell().setText(Messages.WifiTransferDialog_ShellTitle);
		setTitle(Messages.WifiTransferDialog_Title);
		setMessage(Messages.WifiTransferDialog_Message);

		// create the contents
		Composite parentComp;
		parentComp = (Composite) super.createDialogArea(parent);

		Composite comp;
		comp = controlFactory.createGridContainer(parentComp, 1);
		ControlFactory.createLabel(comp, SWT.NONE, Messages.WifiTransferDialog_LabelListOfDevices, null);

		// create the table
		deviceTable = controlFactory.createMultiColumnTable(comp);

		ControlFactory.addColumn(deviceTable, 40, Messages.WifiTransferDialog_LabelDeviceName);
		TableViewerColumn column1 = ControlFactory.addColumn(deviceTable, 30, Messages.WifiTransferDialog_LabelDisplaySize);
		TableViewerColumn column2 = ControlFactory.addColumn(deviceTable, 15, Messages.WifiTransferDialog_LabelAppVersion);
		TableViewerColumn column3 = ControlFactory.addColumn(deviceTable, 15, Messages.WifiTransferDialog_LabelAddress);
		// The comparator's column indexes 0 to 3 follow the order in which these four columns are
		// added.
		ControlFactory.enableColumnSorting(deviceTable, new DeviceColumnComparator());
		deviceTable.addSelectionChangedListener(new SelectionUpdateListener(this));
		deviceTable.addDoubleClickListener(new DeviceDoubleClickListener(this));

		// The first column shows each device's name property through binding; the other three get
		// label providers below.
		EditorUtils.bindViewerProperty(deviceTable, devices, PojoProperties.value("name", String.class));

		column1.setLabelProvider(new DeviceSizeLabelProvider());
		column2.setLabelProvider(new DeviceNameLabelProvider());
		column3.setLabelProvider(new DeviceAddressLabelProvider());

		deviceTable.setInput(devices);

		Button connectManually;
		connectManually = ControlFactory.createButton(comp, Messages.WifiTransferDialog_ButtonConnectManually, (Image) null);
		connectManually.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		connectManually.addSelectionListener(new ConnectManuallyListener(this));

		// start receiving device events
		discoveryService.addListener(deviceListener);

		updateStatus();

		if (!devices.isDisposed() && devices.isEmpty()) {
			// manual input only option
			connectManually.setFocus();
		}

		return parentComp;

	}

	@Override
	protected final Object getResult() {
		// Always null; transferSelected does the work and closes the dialog itself.
		return null;
	}

	/**
	 * Runs the manual-connect flow. It asks for "host" or "host:port",
	 * registers a device for it and starts the transfer at once.
	 */
	protected final void connectManually() {
		// Pre-fills the prompt with the host saved by the last manual connect.
		String lastIp = DebugFlags.getLastUsedIpAddress();
		InputDialog inputDialog = new InputDialog(
				getShell(),
				Messages.WifiTransferDialog_ConnectManuallyDialogTitle,
				Messages.WifiTransferDialog_ConnectManuallyDialogIpInputPrompt,
				lastIp,
				new IpAddressValidator(
						Messages.WifiTransferDialog_ErrorIncorrectIpAddress));
		if (inputDialog.open() == Window.OK) {
			String address = inputDialog.getValue();
			String[] parts = address.split(":");
			int port;
			if (parts.length == 2) {
				port = Integer.valueOf(parts[1]);
				address = parts[0];
			} else {
				port = 29832;
			}
			InetSocketAddress addr = new InetSocketAddress(address, port);

			// Only the host is saved, so the next prompt shows it without the port.
			DebugFlags.setLastUsedIpAddress(address);

			Set<InetSocketAddress> addresses = new HashSet<>();
			addresses.add(addr);

			// create the pseudo device info
			DeviceInfo di = new DeviceInfo(
					addresses, addr.toString(), Messages.WifiTransferDialog_LabelManual,
					Messages.WifiTransferDialog_LabelConnection, null, null, null, "", -1, 999, null);
			// add the device to the table
			discoveryService.addDevice(addr.toString(), di);
			// set focus on table
			deviceTable.getTable().setFocus();
			// The new device is selected because transferSelected reads the table selection to
			// decide where to send.
			deviceTable.setSelection(new StructuredSelection(di));

			transferSelected();
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button is relabelled as the transfer action and made the default; okPressed
		// routes it to transferSelected.
		createButton(parent, IDialogConstants.OK_ID, Messages.WifiTransferDialog_LabelTransfer, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// Replaces the inherited OK handling. The dialog closes through transferSelected and stays
		// open when nothing is selected or a check fails.
		transferSelected();
	}

	@Override
	protected final void dispose() {
		super.dispose();
		discoveryService.removeListener(deviceListener);
		titleImage.dispose();
	}

	@SuppressWarnings("unchecked")
	protected final void transferSelected() {
		IStructuredSelection selection = (IStructuredSelection) deviceTable.getSelection();
		// An empty selection returns quietly and leaves the dialog open.
		if (selection.isEmpty()) {
			return;
		}
		// set selected device infos into context
		Set<DeviceInfo> device_infos = new HashSet<>(selection.toList());
		// The chosen devices are stored in the context under the retransfer handler's key before
		// the checks, so they are recorded even if a check then fails.
		context.set(RetransferProfileHandler.deviceInfosKey, device_infos);

		// check restriction
		if (!canTransfer(shell, profile, device_infos)) {
			// The failed check has already shown its error, and the dialog stays open for another
			// choice.
			return;
		}
		try {
			runTransfer(getShell(), file, device_infos);
		} finally {
			// close runs even when runTransfer throws, so the dialog closes after any attempted
			// transfer.
			close();
		}
	}

	@Override
	protected final IStatus validate() {
		// Counts the table's items rather than the list, and reports a missing device before a
		// missing selection.
		if (deviceTable.getTable().getItemCount() == 0) {
			return ValidationStatus.error(Messages.WifiTransferDialog_ErrorNoDevicesFound);
		}
		IStructuredSelection selection = (IStructuredSelection) deviceTable.getSelection();
		if (selection.isEmpty()) {
			return ValidationStatus.error(Messages.WifiTransferDialog_ErrorNoDeviceSelected);
		}
		return ValidationStatus.ok();
	}

	private static void runTransfer(Shell shell, File file, Set<DeviceInfo> device_infos) {
		// transfer the profile file to the devices
		try {
			DeviceTransferRunnable tfr = new DeviceTransferRunnable(file, device_infos);
			// Runs the transfer in a separate thread behind a cancellable progress dialog, and
			// returns when the runnable ends.
			new ProgressMonitorDialog(shell).run(true, true, tfr);
			// Storage and import failures are shown to the user, an abort or OK stays silent, and
			// any other code throws IllegalStateException.
			switch (tfr.getResponseCode()) {
			case INSUFFICIENT_STORAGE:
				LOG.warn("Insufficient storage on device");
				showTransferError(shell, Messages.WifiTransferDialog_ErrorTransferInsufficientStorage);
				break;
			case ERROR_IMPORT_FAILED:
			case ERROR_REJECTED:
				LOG.warn("Profile import failed");
				showTransferError(shell, Messages.WifiTransferDialog_ErrorImportFailed);
				break;
			case ACTION_ABORTED:
			case OK:
				// nothing to report
				break;
			default:
				throw new IllegalStateException("Unhandled response: " + tfr.getResponseCode());
			}
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the runnable arrive wrapped in InvocationTargetException;
			// the cause is logged and a generic transfer error is shown.
			LOG.warn("Exception while invoking TransferProfileRunnable", e.getCause());
			showTransferError(shell, Messages.WifiTransferDialog_ErrorTransferIOException);
		} catch (InterruptedException e) {
			// An interrupt reaches the caller as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private static boolean canTransfer(Shell shell, Profile profileModel, Set<DeviceInfo> device_infos) {
		// Devices are checked in set iteration order, each against slot, layout and license in
		// turn. The first failure shows its own error and returns false, and an empty set passes.
		for (DeviceInfo di : device_infos) {
			// profile slot limit exceeded?
			if (!hasProfileSlot(profileModel, di)) {
				MessageDialog.openError(
						shell,
						Messages.WifiTransferDialog_ErrorTitleMaxProfilesReached,
						String.format(
								Messages.WifiTransferDialog_ErrorMessageMaxProfilesReached, di.getName1(), di.getName2()));
				return false;
			}
			if (!hasLayoutFor(profileModel, di)) {
				// no layout?
				MessageDialog.openError(
						shell,
						Messages.WifiTransferDialog_ErrorTitleNoLayouts,
						String.format(
								Messages.WifiTransferDialog_ErrorMessageNoLayouts, Enums.getName(di.getDisplaySize(), "brief")));
				return false;
			}
			if (!isLicensedFor(profileModel, di)) {
				MessageDialog.openError(
						shell,
						Messages.WifiTransferDialog_ErrorTitleNotCompatibleWithLicense,
						Messages.WifiTransferDialog_ErrorMessageNotCompatibleWithLicense);
				return false;
			}
		}
		return true;
	}

	private static boolean hasProfileSlot(Profile profileModel, DeviceInfo di) {

		List<String> profileIds = di.getProfileIds();
		int unusedProfileCount = di.getUnusedProfileCount();

		if (profileIds == null || unusedProfileCount == -1) {
			// device reports no profile slot information
			return true;
		}
		// A device with ids ["a", "b"] and 0 free slots accepts profile "a", which it already
		// holds, but rejects profile "c".
		return profileIds.contains(profileModel.getId())
				|| unusedProfileCount > 0;
	}

	private static boolean hasLayoutFor(Profile profileModel, DeviceInfo di) {
		DisplaySize displaySize = di.getDisplaySize();
		if (displaySize == null) {
			return true;
		}
		List<DisplaySize> sizes = new ArrayList<>();
		// The device's own size comes first, then its compatible sizes; a match on any one of them
		// passes.
		sizes.add(displaySize);
		sizes.addAll(displaySize.getCompatibleSizes());
		// Any room layout in any room of any section with a matching size passes; a profile with
		// no room layouts at all fails.
		for (Section sec : profileModel.getSections()) {
			for (Room room : sec.getRooms()) {
				for (RoomLayout rl : room.getRoomLayouts()) {
					for (DisplaySize ds : sizes) {
						if (rl.getSize() == ds) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean isLicensedFor(Profile profileModel, DeviceInfo di) {
		// Profiles whose id is listed in ConfigConstants.DROID_CONTROL_IDS skip the license check
		// entirely.
		if (isExempt(profileModel)) {
			return true;
		}

		LicenseTier fullLic = LicenseSwitcher.getLicenseByCode(di.getUpgradePackageCode());
		if (fullLic == null) {
			// unknown upgrade package: allow
			return true;
		}

		int uniqueUnverified = JavascriptDriverManager.countUnverifiedConnections(eclipseContext);
		ConfigUsage cu = ConfigUsage.create(profileModel, uniqueUnverified);

		// The usage built from the profile and the unverified-connection count is checked against
		// the tier named by the device's upgrade package code.
		return cu.fitsLicense(fullLic);
	}

	private static boolean isExempt(Profile profileModel) {
		// Builds a list from the ids array on every call and matches the profile id with equals.
		return Arrays.asList(ConfigConstants.DROID_CONTROL_IDS).contains(profileModel.getId());
	}

	private static void showTransferError(Shell shell, String message) {
		MessageDialog.openError(
				shell,
				Messages.WifiTransferDialog_TitleErrorTransferringProfile,
				message);
	}

}
