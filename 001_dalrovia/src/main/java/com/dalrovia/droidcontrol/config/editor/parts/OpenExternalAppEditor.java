package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.navigation.Action;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lets the user pick the app to open and enter the parameter it takes; the edits go into a
 * private copy of the given entry's parameters.
 */
public final class OpenExternalAppEditor {

	/**
	 * Parameter names of the apps that are not navigation actions.
	 */
	private static final String PARAMETER_CUSTOM_PACKAGE = "customAndroidPackageName"; //$NON-NLS-1$
	private static final String PARAMETER_URL = "url"; //$NON-NLS-1$
	/**
	 * Dialer and SMS share this name, so a number entered for one shows up for the other.
	 */
	private static final String PARAMETER_PHONE_NUMBER = "phoneNumber"; //$NON-NLS-1$

	private final WritableValue<OpenExternalAppEntry.App> appValue =
			new WritableValue<OpenExternalAppEntry.App>(null, OpenExternalAppEntry.App.class);

	private final ControlFactory controlFactory;
	private final ObservablesManager observablesManager;
	private final Composite parametersComposite;
	/**
	 * Values by parameter name. Values of other apps are kept, so switching between apps that
	 * share a parameter, such as dialer and SMS, keeps what was entered.
	 */
	final Map<String, String> parameters = new HashMap<String, String>();
	/**
	 * The parameter the current app takes.
	 */
	private String parameterName;

	public OpenExternalAppEditor(final ControlFactory controlFactory,
			final ObservablesManager observablesManager,
			final Composite parent, final OpenExternalAppEntry entry) {

		this.controlFactory = controlFactory;
		this.observablesManager = observablesManager;
		// The manager disposes this observable together with the editor's other observables.
		observablesManager.addObservable(appValue);
		// Without an incoming entry the browser is preselected with an empty URL.
		if (entry == null) {
			appValue.setValue(OpenExternalAppEntry.App.BROWSER);
		} else {
			appValue.setValue(entry.getApp());
			if (entry.getParameters() != null) {
				// Copied into the editor's own map, so edits leave the given entry's map
				// unchanged.
				parameters.putAll(entry.getParameters());
			}
		}

		Composite appInfoComposite = controlFactory.createFormContainer(parent);
		controlFactory.createEnumCombo(appInfoComposite,
				Messages.EditOpenExternalAppEntryDialog_LabelApp,
				Messages.EditOpenExternalAppEntryDialog_ToolTipApp,
				OpenExternalAppEntry.App.class, appValue);
		// Added only after the initial value is set. An earlier refresh would run before
		// parametersComposite exists.
		appValue.addValueChangeListener(new AppChangeListener(this));

		ControlFactory.createSeparator(appInfoComposite);
		controlFactory.createGroupLabel(appInfoComposite,
				Messages.EditOpenExternalAppEntryDialog_LabelConfiguration, null);
		parametersComposite = controlFactory.createPanel(appInfoComposite, 3);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 3;
		parametersComposite.setLayoutData(gridData);

		refresh();
	}

	/**
	 * Rebuilds the parameter field for the app currently chosen.
	 */
	public final void refresh() {
		for (Control child : parametersComposite.getChildren()) {
			child.dispose();
		}
		// An app the switch does not list gets no field and no parameter in getEntry().
		parameterName = null;
		OpenExternalAppEntry.App app = appValue.getValue();
		if (app != null) {
			switch (app) {
			case CUSTOM:
				addParameterField(PARAMETER_CUSTOM_PACKAGE,
						Messages.EditOpenExternalAppEntryDialog_LabelCustomAndroidPackageName,
						Messages.EditOpenExternalAppEntryDialog_ToolTipCustomAndroidPackageName);
				break;
			case BROWSER:
				addParameterField(PARAMETER_URL,
						Messages.EditOpenExternalAppEntryDialog_LabelUrl,
						Messages.EditOpenExternalAppEntryDialog_ToolTipUrl);
				break;
			case DIALER:
				addParameterField(PARAMETER_PHONE_NUMBER,
						Messages.EditOpenExternalAppEntryDialog_LabelPhoneNumber,
						Messages.EditOpenExternalAppEntryDialog_ToolTipPhoneNumberDialer);
				break;
			case SMS:
				addParameterField(PARAMETER_PHONE_NUMBER,
						Messages.EditOpenExternalAppEntryDialog_LabelPhoneNumber,
						Messages.EditOpenExternalAppEntryDialog_ToolTipPhoneNumberSms);
				break;
			case YOUTUBE:
				addParameterField(Action.VIDEO.getParameterName(),
						Messages.EditOpenExternalAppEntryDialog_LabelVideoID,
						Messages.EditOpenExternalAppEntryDialog_ToolTipYoutubeVideoId);
				break;
			case NETFLIX:
				addParameterField(Action.VIDEO.getParameterName(),
						Messages.EditOpenExternalAppEntryDialog_LabelVideoID,
						Messages.EditOpenExternalAppEntryDialog_ToolTipNetflixVideoId);
				break;
			case SPOTIFY:
				addParameterField(Action.PLAYLIST.getParameterName(),
						Messages.EditOpenExternalAppEntryDialog_LabelPlaylistId,
						Messages.EditOpenExternalAppEntryDialog_ToolTipSpotifyPlaylistId);
				break;
			}
		}
		// Forces a relayout of the whole subtree after children were replaced.
		parametersComposite.layout(true, true);
	}

	private void addParameterField(final String name, final String label, final String toolTip) {
		parameterName = name;
		// Starts with the value kept under this name, so switching back to an app restores what
		// was entered for it.
		WritableValue<String> value = new WritableValue<String>(parameters.get(name), String.class);
		observablesManager.addObservable(value);
		// The listener keeps the map up to date, so getEntry() needs no access to the field.
		value.addValueChangeListener(new AppParameterListener(this, value, name));
		controlFactory.createTextField(parametersComposite, label, toolTip, value);
	}

	/**
	 * @return a new entry with the chosen app and only the parameter that app takes, or
	 *         <code>null</code> if no app is chosen
	 */
	public final OpenExternalAppEntry getEntry() {
		OpenExternalAppEntry.App app = appValue.getValue();
		if (app == null) {
			return null;
		}
		Map<String, String> appParameters = new HashMap<String, String>();
		if (parameterName != null) {
			// Only the current app's parameter goes into the entry; values kept for other apps are
			// left out. A name never entered is put with a null value.
			appParameters.put(parameterName, parameters.get(parameterName));
		}
		// A new entry on each call, with a new map.
		return new OpenExternalAppEntry(app, appParameters);
	}
}
