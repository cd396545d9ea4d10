/*
 * Compares the chosen profile's usage with each license tier and offers a Wi-Fi transfer. The
 * constructor loads the profile model, counts unverified JavaScript connections from the context
 * and builds one ConfigUsage. createDialogArea then stacks a license table, a feature table and a
 * transfer note in a sash. Selecting a license row runs LicenseSelectionListener. It reads the
 * package-visible fields and refills the feature table from createStatisticRows, and
 * StatisticsLabelProvider paints those rows. The dialog preselects a license at the end of
 * building, and that selection fills the feature table before the dialog is first shown.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.license.ConfigUsage;
import com.dalrovia.droidcontrol.license.LicenseFeatures;
import com.dalrovia.droidcontrol.license.LicenseSwitcher;
import com.dalrovia.droidcontrol.license.LicenseTier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class ProfileStatisticsDialog extends TitleAreaDialog {

	private final IEclipseContext context;
	private final ProfileInfo profile;
	private final boolean isEditable;
	private final Profile profileData;
	/**
	 * Usage figures computed once in the constructor. They are shared with the compatibility
	 * column and with LicenseSelectionListener.
	 */
	final ConfigUsage comparison;
	private final ControlFactory controlFactory;
	private final ProfileRegistry profileRegistry;
	/**
	 * Tiers in the order the table lists them and selectDefaultLicense scans them. The list must
	 * not be empty, because the fallback takes element 0.
	 */
	private final List<LicenseTier> licenses = LicenseSwitcher.getAllLicenses();
	/**
	 * Set by LicenseSelectionListener and null until the first selection.
	 */
	LicenseTier selectedLicense;
	/**
	 * Holds the license table's first column only briefly. After createDialogArea it is the
	 * feature table's third column, whose header names the selected license.
	 */
	TableViewerColumn licenseColumn;
	private TableViewer licenseViewer;
	TableViewer featureViewer;

	public ProfileStatisticsDialog(final Shell parentShell, final IEclipseContext context, final ProfileRegistry profileRegistry, final ProfileInfo profileInfo,
			final boolean isEditable) {
		super(parentShell);
		this.context = context;
		this.profileRegistry = profileRegistry;
		profile = profileInfo;
		this.isEditable = isEditable;
		// The model and usage are read before any widget exists, so the table columns, the
		// listener and the row builder all work from the same figures.
		profileData = profileRegistry.getProfileModel(profile);
		final int unverifiedConnections = JavascriptDriverManager.countUnverifiedConnections(context);
		comparison = ConfigUsage.create(profileData, unverifiedConnections);
		controlFactory = context.get(ControlFactory.class);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected final Control createDialogArea(final Composite parent) {
		getShell().setImage(Images.getImage("window/32x32_32.png")); //$NON-NLS-1$
		setTitle(Messages.ProfileStatisticsHandler_Title);
		setMessage(Messages.ProfileStatisticsHandler_Message);
		final Composite container = (Composite) super.createDialogArea(parent);

		// VERTICAL stacks the sections top to bottom, and the order in which they are created is
		// the order the weights apply to.
		final SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		final GridData gd_sashForm = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		sashForm.setLayoutData(gd_sashForm);

		Composite leftComposite = controlFactory.createGridContainer2(sashForm, 2);
		controlFactory.createTitleLabel(leftComposite, Messages.ProfileStatisticsHandler_TitleLabelLicenseCompatibility);

		licenseViewer = controlFactory.createMultiColumnTable(leftComposite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		// This first assignment only serves to attach the type label provider, and the field is
		// overwritten below.
		licenseColumn = ControlFactory.addColumn(licenseViewer, 4, Messages.ProfileStatisticsHandler_LabelColumnUpgradePackage);
		licenseColumn.setLabelProvider(new LicenseTypeLabelProvider());

		final TableViewerColumn compatibleColumn = ControlFactory.addColumn(licenseViewer, 1, Messages.ProfileStatisticsHandler_LabelColumnCompatible);
		compatibleColumn.setLabelProvider(new CompatibilityLabelProvider(comparison));

		licenseViewer.setContentProvider(new ArrayContentProvider());
		licenseViewer.setInput(licenses);
		// The listener is attached before selectDefaultLicense, so the initial selection already
		// fills the feature table.
		licenseViewer.addSelectionChangedListener(new LicenseSelectionListener(this));

		Composite middleComposite = controlFactory.createGridContainer2(sashForm, 2);
		controlFactory.createTitleLabel(middleComposite, Messages.ProfileStatisticsHandler_TitleLabelFeatureComparison);

		featureViewer = controlFactory.createMultiColumnTable(middleComposite, SWT.BORDER);
		ControlFactory.addColumn(featureViewer, 60, Messages.ProfileStatisticsHandler_LabelColumnFeature);
		ControlFactory.addColumn(featureViewer, 20, Messages.ProfileStatisticsHandler_LabelColumnCurrentProfile);
		// The header starts empty. LicenseSelectionListener fills it with getLicenseName for the
		// chosen tier.
		licenseColumn = ControlFactory.addColumn(featureViewer, 20, ""); //$NON-NLS-1$

		// One label provider serves every column by switching on the column index. Input is set
		// only by the listener.
		featureViewer.setLabelProvider(new StatisticsLabelProvider(this));
		featureViewer.setContentProvider(new ArrayContentProvider());

		Composite rightComposite = controlFactory.createGridContainer2(sashForm, 1);
		controlFactory.createTitleLabel(rightComposite, Messages.ProfileStatisticsHandler_TitleLabelProfileTransfer);

		ControlFactory.createLabel(rightComposite, SWT.NONE, Messages.ProfileStatisticsHandler_LabelProfileTransfer, null);

		// The weights are relative. 30, 45 and 15 out of 90 give the three sections one third, one
		// half and one sixth of the height.
		sashForm.setWeights(new int[] { 30, 45, 15 });

		selectDefaultLicense();

		return container;
	}

	/**
	 * Selects the first tier in list order that the usage fits. If none fits, the first tier is
	 * selected anyway, so the feature table still shows a comparison. For example, if only the
	 * third tier fits, the third row is selected and its figures fill the feature table.
	 */
	private void selectDefaultLicense() {
		for (final LicenseFeatures license : licenses) {
			if (comparison.fitsLicense(license)) {
				licenseViewer.setSelection(new StructuredSelection(license));
				return;
			}
		}

		licenseViewer.setSelection(new StructuredSelection(licenses.get(0)));
	}

	@Override
	protected final void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		// Sets an initial size of 800 by 640 pixels. The shell stays resizable through the style
		// added in the constructor.
		newShell.setSize(800, 640);
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected final void createButtonsForButtonBar(final Composite parent) {
		// OK is relabelled to start the Wi-Fi transfer and is the default button, while Cancel
		// only closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, Messages.ProfileStatisticsHandler_ButtonWifiTransfer, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected final void okPressed() {
		// The base call closes this dialog, and the transfer dialog is then opened with the same
		// context, registry, edit flag and profile.
		super.okPressed();
		WifiTransferDialog.show(getShell(), context, profileRegistry, isEditable, profile);
	}

	protected static String getLicenseName(final LicenseTier licenseTier) {
		return String.format(Messages.ProfileStatisticsHandler_FormatStringLicenseName, Enums.getName(licenseTier.getLicenseType()),
				Messages.ProfileStatisticsHandler_LabelLicense);
	}

	/**
	 * Builds the feature comparison rows of the profile's usage against the given license.
	 */
	static List<StatisticRow> createStatisticRows(final ConfigUsage usage, final LicenseTier license) {
		List<StatisticRow> rows = new ArrayList<StatisticRow>();
		// Four non-breaking spaces prefix the breakdown rows so they read as indented under the
		// total just above them.
		String indent = "\u00a0\u00a0\u00a0\u00a0"; //$NON-NLS-1$

		// Two-argument rows show only the license value with a dash for the profile, and they
		// always count as compatible.
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelDevices, license.getAppVersionCode()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelProfiles, license.getNumberOfProfiles()));
		// An int row is compatible when the profile's count does not exceed the license's. For
		// example, 4 used against 3 allowed is marked red.
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelConnectionsTotal, usage.getNumberOfConnections(),
				license.getNumberOfConnections()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelKnxConnections, usage.getNumberOfKnxConnections(),
				license.getNumberOfKnxConnections()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelInfraredConnections, usage.getNumberOfIrConnections(),
				license.getNumberOfIrConnections()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelHttpConnections,
				usage.getNumberOfHttpConnections(), license.getNumberOfHttpConnections()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelSonosConnections, usage.getNumberOfSonosConnections(),
				license.getNumberOfSonosConnections()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelJsConnections, usage.getNumberOfJsConnections(),
				license.getNumberOfJsConnections()));
		// A boolean row is incompatible only when the profile uses the feature and the license
		// lacks it.
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelUseRemoteConnections, usage.isRemoteConnection(),
				license.isUseRemote()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelUseCustomJavascriptConnections, usage.hasJsConnection(),
				license.isUseCustomJavascriptCode()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelControlsTotal, usage.getNumberOfControls(),
				license.getNumberOfControls()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelStandardControls, usage.getNumberOfStandardControls(),
				license.getNumberOfStandardControls()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelSceneButtons, usage.getNumberOfSceneControls(),
				license.getNumberOfSceneControls()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelRgbControls, usage.getNumberOfRgbControls(),
				license.getNumberOfRgbControls()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelSipControls, usage.getNumberOfSipControls(),
				license.getNumberOfSipControls()));
		rows.add(new StatisticRow(indent + Messages.ProfileStatisticsHandler_LabelWebcamControls, usage.getNumberOfIpCameras(),
				license.getNumberOfIpCameras()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelMediaButtons, usage.getNumberOfMultimediaButtons(),
				license.getNumberOfMultimediaButtons()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelPinAreas, usage.getNumberOfPinProtectedRooms(),
				license.getNumberOfPinAreas()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelUseTilesNavigation, usage.isTileNavigation(),
				license.isUseHotelMode()));
		rows.add(new StatisticRow(Messages.ProfileStatisticsHandler_LabelUseEcoButler, license.isUseScheduler()));

		return rows;
	}
}
