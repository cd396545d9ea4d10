/*
 * Edits the list of controls in a profile: a filterable, sortable table of the profile's controls
 * sits above a stacked area for the selected control's details editor, with buttons to add,
 * remove, duplicate and batch-create controls. init builds one details editor per control type and
 * takes the observable control list from the observable cache. createControl must then run before
 * setActive, because setActive anchors its hint on the add button that createControl builds. Every
 * change to the list goes through the shared history as a command, so it can be undone. Additions,
 * duplications and removals that touch several things are grouped into one CompositeHistoryItem,
 * so they run and undo as a single step.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.CreateControlsFromAddressesDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.StyledConfigLabelProvider;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.ComboButtonPair;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.BlindsDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.ButtonDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.ControlDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.LabelDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.MediaButtonDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.RgbDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SceneButtonDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SipCallEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SliderEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SliderSwitchEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SnapperEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SnapperSwitchEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SqueezeBoxRemoteEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.SwitchEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.ValueDisplayEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.WebcamViewerDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.util.ConfigBackup;
import com.dalrovia.droidcontrol.config.editor.util.ConfigTextFilter;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.wizards.LabelWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.MediaButtonWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.NewBlindsWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.NewButtonWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.RgbWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.SipCallWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.SliderSwitchWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.SliderWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.SnapperSwitchWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.SnapperWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.SwitchWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.ValueDisplayWizard;
import com.dalrovia.droidcontrol.config.editor.wizards.WebcamViewerWizard;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;
import com.dalrovia.codec.ValueCodec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileControlsEditor extends ProfileEditorTab {

	/**
	 * Help context for this tab: the profile editor's help id with the child "controls".
	 */
	public static final HelpContext helpContext = ProfileEditorPart.HELP_CONTEXT_ID.child("controls");

	static final Logger logger = LoggerFactory.getLogger(ProfileControlsEditor.class);
	/**
	 * Matches a trailing "(digits)" and captures the digits, e.g. "Lamp (3)" gives group 1 = "3".
	 * The pattern has no leading space, so "Lamp(3)" matches too.
	 */
	static final Pattern NUMBER_SUFFIX = Pattern.compile("\\((\\d+)\\)$");

	/**
	 * Observable view of the profile's controls. The table, the add and remove commands and the
	 * label lookups all read and change this list.
	 */
	private IObservableList<ControlConfig> controls;
	TableViewer table;
	Button removeButton;
	Button duplicateButton;
	private Button createControlsButton;
	Composite detailsContainer;

	IdGenerator idGenerator;
	@Inject IEclipseContext context;
	@Inject ObservablesManager observablesManager;

	/**
	 * One injected details editor per control type, filled in by init. detailsEditorFor returns
	 * null for a type with no entry here, such as ALL.
	 */
	final Map<ControlType, ControlDetailsEditor> detailsEditors = new HashMap<>();

	private ComboButtonPair addControlPair;

	private Text filterText;

	public ProfileControlsEditor() {
		super(new HelpContextActivator(helpContext));
	}

	@PostConstruct
	public void init(final IEclipseContext context) {
		this.idGenerator = context.get(IdGenerator.class);
		this.controls = this.observableCache.observeControls(this.profile);
		addDetailsEditor(context, ControlType.BLINDS, BlindsDetailsEditor.class);
		addDetailsEditor(context, ControlType.BUTTON, ButtonDetailsEditor.class);
		addDetailsEditor(context, ControlType.LABEL, LabelDetailsEditor.class);
		addDetailsEditor(context, ControlType.MEDIA_BUTTON, MediaButtonDetailsEditor.class);
		addDetailsEditor(context, ControlType.RGB, RgbDetailsEditor.class);
		addDetailsEditor(context, ControlType.SCENE_BUTTON, SceneButtonDetailsEditor.class);
		addDetailsEditor(context, ControlType.SIP_CALL, SipCallEditor.class);
		addDetailsEditor(context, ControlType.SLIDER, SliderEditor.class);
		addDetailsEditor(context, ControlType.SLIDER_SWITCH, SliderSwitchEditor.class);
		addDetailsEditor(context, ControlType.SNAPPER, SnapperEditor.class);
		addDetailsEditor(context, ControlType.SNAPPER_SWITCH, SnapperSwitchEditor.class);
		addDetailsEditor(context, ControlType.SQUEEZE_BOX_REMOTE, SqueezeBoxRemoteEditor.class);
		addDetailsEditor(context, ControlType.SWITCH, SwitchEditor.class);
		addDetailsEditor(context, ControlType.VALUE_DISPLAY, ValueDisplayEditor.class);
		addDetailsEditor(context, ControlType.WEBCAM_VIEWER, WebcamViewerDetailsEditor.class);
	}

	@Override
	public final void setActive(final boolean active) {
		super.setActive(active);
		// The hint shows only when the tab becomes active with no controls at all. It is anchored
		// to the add button, so createControl must have run first.
		if (active && this.controls.isEmpty()) {
			NotifierDialog.show(Messages.ProfileControlsEditor_NotificationTitleCreateControls,
					Messages.ProfileControlsEditor_NotificationMessageCreateControl, NotificationType.HINT,
					NotifierDialog.Length.MEDIUM, this.addControlPair.getButton());
		}
	}

	private void addDetailsEditor(final IEclipseContext context, final ControlType type,
			final Class<? extends ControlDetailsEditor> editorClass) {
		// Each editor is built through ContextInjectionFactory, so its own injected fields are
		// filled from the same context.
		this.detailsEditors.put(type, (ControlDetailsEditor) ContextInjectionFactory.make(editorClass, context));
	}

	@Override
	public final Control createControl(final Composite parent) {
		// The vertical sash splits the tab into the table area on top and the details container
		// below, weighted 2:3 by setWeights further down.
		final SashForm form = new SashForm(parent, SWT.VERTICAL);

		final Composite left = this.factory.createGridContainer(form, 2);
		this.factory.createTitleLabel(left, Messages.ProfileControlsEditor_LabelControls,
				Messages.ProfileControlsEditor_ToolTipControls);

		final Composite filterBar = this.factory.createPanel(left, 3);
		this.filterText = this.factory.createTextField(filterBar, Messages.ProfileControlsEditor_LabelFilter,
				Messages.ProfileControlsEditor_ToolTipControlsFilter, new WritableValue());
		ControlFactory.addEmptyLabel(left);

		this.table = this.factory.createMultiColumnTable(left);
		ControlFactory.addColumn(this.table, 25, Messages.ProfileControlsEditor_LabelControlType);
		final TableViewerColumn valueCol = ControlFactory.addColumn(this.table, 75,
				Messages.ProfileControlsEditor_LabelDisplayValue);
		// Binds the table to the observable control list. The first column shows the controlType
		// bean property and the second shows the control's note, with a styled label provider set
		// on it just below.
		EditorUtils.bindViewerProperties(this.table, this.controls,
				BeanProperties.value("controlType", ControlType.class), ControlNoteProperty.instance);
		valueCol.setLabelProvider(new StyledConfigLabelProvider(this.profile));

		ControlFactory.enableColumnSorting(this.table, new ControlSortComparator());

		// The filter reads the text field and the profile. accept clears this field so a control
		// hidden by the filter can still be shown.
		final ConfigTextFilter filter = new ConfigTextFilter(this.profile, this.filterText);
		this.factory.bindTableFilter(this.filterText, this.table, filter);
		ControlFactory.addKeyAction(this.table, new ControlsRefreshRunnable(this));

		final Composite bottom = this.factory.createButtonPanel(left, 2);
		((GridData) bottom.getLayoutData()).widthHint = 210;

		final WritableValue controlType = new WritableValue(ControlType.SWITCH, ControlType.class);
		final ControlTypeChooser controlTypeChooser = new ControlTypeChooser(this, bottom);
		// Every control type except ALL and SQUEEZE_BOX_REMOTE can be picked from the add combo.
		// The combo starts on SWITCH.
		final EnumSet<ControlType> addableControls = EnumSet.complementOf(EnumSet.of(ControlType.ALL,
				ControlType.SQUEEZE_BOX_REMOTE));
		this.addControlPair = this.factory.createComboWithButton(bottom,
				new WritableList(addableControls, ControlType.class), controlType, Messages.Common_TableNew,
				Images.getImage("famfamfam/table_add.png"), controlTypeChooser);
		this.addControlPair.getCombo().addSelectionChangedListener(new ControlSelectionListener(this, controlType));
		this.removeButton = this.factory.createPanelButton(bottom, Messages.Common_TableRemove,
				Images.getImage("famfamfam/table_delete.png"), 2);
		this.removeButton.addSelectionListener(new ControlsRefreshListener(this));
		this.duplicateButton = this.factory.createPanelButton(bottom, Messages.Common_TableDuplicate,
				Images.getImage("famfamfam/table_multiple.png"), 2);
		this.duplicateButton.addSelectionListener(new EditControlListener(this));
		ControlFactory.addEmptyLabel(bottom);
		ControlFactory.addEmptyLabel(bottom);
		this.createControlsButton = this.factory
				.createPanelButton(bottom, Messages.ProfileConnectionsEditor_LabelCreateControls,
						Images.getImage("famfamfam/wand.png"), 2);
		this.createControlsButton.addSelectionListener(new RemoveControlListener(this));

		this.table.addSelectionChangedListener(new ControlsSelectionListener(this));

		// The history listener refreshes this tab after commands run. That includes undo and redo,
		// which change the list without going through the buttons.
		this.history.addListener(new HistoryRefresher(this));

		this.detailsContainer = this.factory.createGridContainer(form, 1);
		this.detailsContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

		// With a StackLayout only one details editor is visible at a time, so the container shows
		// the editor for the current selection.
		this.detailsContainer.setLayout(new StackLayout());

		form.setWeights(new int[] { 2, 3 });

		// Starting with an empty selection leaves the details area with no control until the user
		// picks one.
		this.table.setSelection(StructuredSelection.EMPTY);

		return form;
	}

	/**
	 * Rewrites the label's "(n)" suffix until labelInUse reports the text free, then stores it.
	 * The step grows each round: the first round adds 1 to the current number, the next adds 2,
	 * and so on. For example, "Lamp (1)" becomes "Lamp (2)", and if that is taken, "Lamp (4)". The
	 * matcher is reset after each replace so that find works again.
	 */
	private void makeLabelUnique(final LocalizedString label) {
		final Matcher m = NUMBER_SUFFIX.matcher(label.getDefaultText());
		String result = label.getDefaultText();
		int number = 1;
		while (labelInUse(result)) {
			if (m.find()) {
				result = m.replaceAll("(" + (Integer.parseInt(m.group(1)) + number) + ")");
				number++;
				m.reset();
			}
		}
		label.setDefaultText(result);
	}

	/**
	 * Exact, case-sensitive match on the default-language text. Controls with a null label never
	 * match. This is a linear scan of the whole list, so it costs one pass per call.
	 */
	private boolean labelInUse(final String label) {
		for (int i = 0; i < this.controls.size(); i++) {
			final ControlConfig control = this.controls.get(i);
			if (control.getLabel() != null && control.getLabel().getDefaultText().equals(label)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the copy and copies the source's icon images as one composite history item, so a single
	 * undo removes both the control and its copied files. Icons are looked up under the source's
	 * id with size 46x46 for four densities. A density with no image is skipped, and a density
	 * whose copy throws IOException is logged and skipped while the others still copy.
	 */
	private void copyMediaButtonImages(final MediaButtonConfig source, final MediaButtonConfig copy) {
		final CompositeHistoryItem history = new CompositeHistoryItem();
		history.add(new AddElementCommand(this.table, this.controls, copy));
		final TempFileManager tempMgr = context.get(TempFileManager.class);
		final ImageResource resource = tempMgr.collectResources(IdQualifier.of(source.getId()), "control",
				"icon", ImageResource.SUPPORTED_EXTENSIONS, 46, 46);
		for (final DisplayDensity density : EnumSet.of(DisplayDensity.MDPI, DisplayDensity.HDPI,
				DisplayDensity.XHDPI, DisplayDensity.XXHDPI)) {
			final ScreenConfigKey key = new ScreenConfigKey(density, null);
			final ValueCodec info = resource.getImageInfoByKey(key);
			if (info != null) {
				final File srcFile = info.getFile();
				// The destination resource is collected under the copy's id. The target file keeps
				// the source file's extension, so a PNG icon stays a PNG.
				final ImageResource imgRes = tempMgr.collectResources(IdQualifier.of(copy.getId()), "control",
						"icon", ImageResource.SUPPORTED_EXTENSIONS, 46, 46);
				final File destFile = EditorUtils.resolveResourceFile(this.context, imgRes, key,
						EditorUtils.getFileExtension(srcFile));
				try {
					history.add(new ConfigBackup(this.context, srcFile, destFile, imgRes, key));
				} catch (final IOException e) {
					logger.error("Could not copy image resource.", e);
				}
			}
		}
		// The composite runs once, after every density has been checked. The copy is then
		// revealed, and its media button details editor reloads from the config so the copied
		// images appear.
		this.history.execute(history);
		showConfig(copy);

		final MediaButtonDetailsEditor detailsEditor = (MediaButtonDetailsEditor) detailsEditorFor(copy);
		detailsEditor.refreshFromConfig();
	}

	/**
	 * Opens the wizard for the chosen type. Every case yields either a new config or null. Null
	 * means the wizard was cancelled, and nothing is added. Any type without a case, such as ALL,
	 * throws IllegalStateException.
	 */
	protected final void addControl(final Shell shell, final ControlType controlType) {
		ControlConfig config = null;
		// The generated id is used only by the two cases that build their config directly here.
		// The other wizards produce their own config.
		final String controlId = IdGenerator.newCtId();

		final ControlType type = controlType;
		final Shell dialogShell = shell;
		switch (type) {
		case RGB:
			config = new RgbWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case SLIDER:
			config = new SliderWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case SNAPPER:
			config = new SnapperWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case SWITCH:
			config = new SwitchWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case SLIDER_SWITCH:
			config = new SliderSwitchWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case SNAPPER_SWITCH:
			config = new SnapperSwitchWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case BLINDS:
			config = new NewBlindsWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case LABEL:
			config = new LabelWizard(this.context).showDialog(dialogShell);
			break;
		case BUTTON:
			config = new NewButtonWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case MEDIA_BUTTON:
			config = new MediaButtonWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case SCENE_BUTTON:
			// Scene buttons get only a label wizard: an empty-labelled config is built here, and
			// the label entered in the wizard is copied onto it.
			config = applyLabelWizard(dialogShell,
					new SceneButtonConfig(controlId, newEmptyLabel()));
			break;
		case SIP_CALL:
			config = new SipCallWizard(this.context).showDialog(dialogShell);
			break;
		case VALUE_DISPLAY:
			config = new ValueDisplayWizard(this.context, this.profile).showDialog(dialogShell);
			break;
		case WEBCAM_VIEWER:
			config = new WebcamViewerWizard(this.context).showDialog(dialogShell);
			break;
		case SQUEEZE_BOX_REMOTE:
			config = applyLabelWizard(dialogShell,
					new SqueezeBoxRemoteConfig(controlId, newEmptyLabel()));
			break;
		default:
			throw new IllegalStateException("Unhandled control type: " + type);
		}
		if (config == null) {
			return;
		}
		addConfig(config);
	}

	/**
	 * Adding through the history makes the addition undoable. The command receives the table, and
	 * the new control is then revealed with its details editor refreshed.
	 */
	private void addConfig(final ControlConfig config) {
		this.history.execute(new AddElementCommand(this.table, this.controls, config));
		showConfig(config);
	}

	private void showConfig(final ControlConfig config) {
		// Recomputes the table's size before revealing the new row.
		this.table.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		this.table.reveal(config);

		detailsEditorFor(config).refresh();
	}

	/**
	 * Returns null if the label wizard is cancelled. Otherwise it copies only the label from the
	 * returned LabelConfig onto the given config and returns that config.
	 */
	private ControlConfig applyLabelWizard(final Shell shell, final ControlConfig config) {
		final LabelWizard labelWizard = new LabelWizard(this.context);
		final LabelConfig result = (LabelConfig) labelWizard.showDialog(shell);
		if (result == null) {
			return null;
		}
		config.setLabel(result.getLabel());
		return config;
	}

	private LocalizedString newEmptyLabel() {
		// The label uses the profile's default language and has empty text, which the label wizard
		// then fills in.
		return new LocalizedString(this.profile.getDefaultLanguage(), "");
	}

	/**
	 * Removes the selected controls and what refers to them as one undoable composite. A
	 * ControlSelectionCollector walks the profile's sections, then the controls are taken out of
	 * scene-button targets, then their icon entries are removed. The removal of the controls
	 * themselves is added last. Nothing happens when the selection is empty.
	 */
	protected final void removeSelected() {
		@SuppressWarnings("unchecked")
		final List<ControlConfig> selection = ((IStructuredSelection) this.table.getSelection()).toList();
		if (selection.isEmpty()) {
			return;
		}
		CompositeHistoryItem command = new CompositeHistoryItem();
		new ControlSelectionCollector(this, selection, command).walkSections(this.profile);

		removeFromSceneTargets(selection, command);
		removeControlIcons(selection, command);

		command.add(new RemoveElementsCommand(this.table, this.controls, selection));

		this.history.execute(command);
		// The table is refreshed after the command runs.
		this.table.refresh();
	}

	/**
	 * Adds, per selected control, the file entries the TempFileManager finds under "control" for
	 * that control's id, so its icons are removed in the same undo step.
	 */
	private void removeControlIcons(final List<ControlConfig> selection,
			final CompositeHistoryItem command) {
		for (final ControlConfig control : selection) {
			command.add((this.context.get(TempFileManager.class)).findEntries("control",
					IdQualifier.of(control.getId())));
		}
	}

	/**
	 * Scene buttons are gathered first, then each scene's observable targets are checked for every
	 * selected control. For example, with two scenes and three selected controls there are six
	 * contains checks. Each hit becomes its own remove command with no viewer, because the scene
	 * target list has no table.
	 */
	private void removeFromSceneTargets(final List<ControlConfig> selectedControls,
			final CompositeHistoryItem command) {
		final List<SceneButtonConfig> sceneButtons = new ArrayList<>();
		for (final ControlConfig control : this.controls) {
			if (control instanceof SceneButtonConfig) {
				sceneButtons.add((SceneButtonConfig) control);
			}
		}
		for (final SceneButtonConfig scene : sceneButtons) {
			final IObservableList sceneTargets = this.observableCache.observeSceneTargets(this.profile, scene);
			for (final ControlConfig control : selectedControls) {
				if (sceneTargets.contains(control)) {
					command.add(new RemoveElementsCommand(null, sceneTargets, Collections.singleton(control)));
				}
			}
		}
	}

	/**
	 * Looks up by control type in the map built in init. A type with no editor gives null.
	 */
	final ControlDetailsEditor detailsEditorFor(final ControlConfig control) {
		return this.detailsEditors.get(control.getControlType());
	}

	@Override
	public final boolean accepts(final Object object) {
		// Tells the editor framework whether this tab owns the object: only members of the control
		// list are accepted.
		return this.controls.contains(object);
	}

	@Override
	public final void accept(final Object object) {
		// The filter is cleared first, because a filtered-out row could not be selected or
		// revealed.
		this.filterText.setText("");
		this.table.setSelection(new StructuredSelection(object), true);
		this.table.getControl().setFocus();
	}

	@Override
	public final void reload() {
		// Adds profile controls missing from the observable list, such as ones added outside this
		// tab. It only adds: a control left in the list but gone from the profile is not removed
		// here.
		for (final ControlConfig control : this.profile.getControlConfigs()) {
			if (!this.controls.contains(control)) {
				this.controls.add(control);
			}
		}
		this.table.refresh();
	}

	/**
	 * Duplicates a control under a fresh id. A null config does nothing. Any failure, including a
	 * missing copy constructor, is logged as a warning and nothing is added.
	 */
	void duplicateControl(final ControlConfig config) {
		if (config == null) {
			return;
		}
		final String controlId = IdGenerator.newCtId();
		try {
			// every control type has a copy constructor taking a new id and the source config
			final ControlConfig copy = config.getClass()
					.getDeclaredConstructor(String.class, config.getClass()).newInstance(controlId, config);
			final LocalizedString label = copy.getLabel();
			if (label != null) {
				// A label already ending in "(n)" is renumbered. Any other label gets " (1)"
				// appended and is renumbered only if that is taken. For example, "Lamp" becomes
				// "Lamp (1)", or "Lamp (2)" when "Lamp (1)" exists.
				if (NUMBER_SUFFIX.matcher(label.getDefaultText()).find()) {
					makeLabelUnique(label);
				} else {
					label.setDefaultText(label.getDefaultText() + " (1)");
					if (labelInUse(label.getDefaultText())) {
						makeLabelUnique(label);
					}
				}
			}
			// Media buttons take the image-copying path, which adds the copy itself. The return
			// stops addConfig from adding the copy a second time.
			if (copy instanceof MediaButtonConfig) {
				copyMediaButtonImages((MediaButtonConfig) config, (MediaButtonConfig) copy);
				return;
			}
			addConfig(copy);
		} catch (final Exception e) {
			logger.warn("Error copying control.", e);
		}
	}

	/**
	 * Opens the batch-create dialog. An IOException or JSONException while opening shows an error
	 * dialog and returns. A null or empty result adds nothing.
	 */
	void createControlsFromAddresses() {
		final List<ControlConfig> created;
		try {
			created = (List<ControlConfig>) new CreateControlsFromAddressesDialog(this.context, this.profile,
					this.context.get(TempFileManager.class), this.idGenerator).openForResult();
		} catch (IOException | JSONException e) {
			logger.error("Error initializing CreateControlsFromAddressesDialog");
			MessageDialog.openError(this.table.getTable().getShell(),
					Messages.ProfileControlsEditor_ErrorTitleCouldNotOpenBatchCreate,
					Messages.ProfileControlsEditor_ErrorMessageCouldNotOpenBatchCreate);
			return;
		}
		if (created != null && !created.isEmpty()) {
			// All created controls are added in one composite, so one undo removes the whole
			// batch. The commands have no viewer, and the table is updated through the list
			// binding.
			final IObservableList allControls = this.observableCache.observeControls(this.profile);
			final CompositeHistoryItem command = new CompositeHistoryItem();
			for (final ControlConfig control : created) {
				command.add(new AddElementCommand(null, allControls, control));
			}
			this.history.execute(command);
			// The last created control is selected and revealed, which also shows its details
			// editor through the selection listener.
			this.table.setSelection(new StructuredSelection(created.get(created.size() - 1)), true);
		}
	}

}
