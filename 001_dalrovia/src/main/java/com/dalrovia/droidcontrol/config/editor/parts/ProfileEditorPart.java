/*
 * Hosts one profile in the editor. postConstruct looks the profile up by the part's contributor
 * URI, fills the Eclipse context with the profile, the history, the control factory and the
 * binding objects, and then creates the tabs, which draw those objects from the context. Dirty
 * state comes from comparing currentIndex with savedIndex, and markSaved resets that comparison
 * after a successful save. accept routes selection requests to the first tab that accepts the
 * element.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.annotations.SaveAs;
import com.dalrovia.droidcontrol.config.editor.annotations.SaveBackup;
import com.dalrovia.droidcontrol.config.editor.annotations.SaveBackupAs;
import com.dalrovia.droidcontrol.config.editor.driver.ConnectionUpdateCheckJob;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.handlers.AutosaveHandler;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileConnectionsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileEditorTab;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileLabelsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileSourceEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.RecentProfilesList;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.config.editor.util.LanguageSelection;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model part that weaves the different tabs together into one model.
 */
public class ProfileEditorPart implements ActivationListener, SelectionSource {

    public static final HelpContext HELP_CONTEXT_ID = HelpContext.MODULE.child("profileEditor");

    static final Logger LOG = LoggerFactory.getLogger(ProfileEditorPart.class);

    private final HelpContextActivator tabSelection = new HelpContextActivator(HELP_CONTEXT_ID);

    @Inject
    private IEclipseContext context;
    @Inject
    private IStylingEngine stylingEngine;

    @Inject
    ProfileRegistry profileRegistry;

    final DataBindingContext bindingContext = new DataBindingContext();
    final ObservableListCache bindingRegistry = new ObservableListCache();
    final ObservablesManager observables = new ObservablesManager();

    CTabFolder tabFolder;
    /**
     * Maps each tab item to its editor; showTab, accept and refreshTabs all go through this map.
     */
    final Map<CTabItem, ProfileEditorTab> tabsByItem = new HashMap<CTabItem, ProfileEditorTab>();
    /**
     * The editor is dirty when these two differ: currentIndex starts at 0, savedIndex starts at 0
     * for an existing profile or -1 for a new one, and markSaved copies currentIndex into
     * savedIndex.
     */
    int currentIndex;
    int savedIndex;
    @Inject
    MDirtyable dirtyable;
    /**
     * Set in postConstruct and used by openFileAsync and dispose, so openFileAsync needs
     * postConstruct to have run first.
     */
    Display display;

    private ProfileEditorTab activeTab;
    /**
     * Each new editor instance schedules a driver update as it is constructed.
     */
    public ProfileEditorPart() {
    	JavascriptDriverManager.scheduleUpdate();
	}
    /**
     * Saves the receivers contents to its associated model.
     */
    @Persist
    public void doSave(@Named("activeShell")  Shell shell,
    		ProfileRegistry registry,
    		RecentProfilesList recents,
    		MPart referenced) {
    	// A new profile goes through saveProfile with false, and an existing one is saved in
    	// place; markSaved runs only when that call returns true, so otherwise the dirty flag is
    	// left untouched.
    	ProfileInfo info = registry.findProfileByUri(referenced.getContributorURI());
        if(info.isNew()) {
            if(registry.saveProfile(shell, info, false)) {
                markSaved(referenced, info, recents);
            }
        }
        else {
            if(registry.saveInPlace(shell, info)) {
                markSaved(referenced, info, recents);
            }
        }
    }

    @SaveAs
    public void doSaveAs(@Named("activeShell") Shell shell,
    		ProfileRegistry registry, RecentProfilesList recent,MPart referenced) {
    	ProfileInfo info = registry.findProfileByUri(referenced.getContributorURI());
        // Makes the same call as a first save, but with true; a successful save also updates the
        // label, the tooltip and the recent list.
        if(registry.saveProfile(shell, info, true)) {
            markSaved(referenced, info, recent);
        }
    }
    /**
     * Queues an OpenFileTask on the UI thread with asyncExec, so it runs later rather than within
     * this call.
     */
    public final void openFileAsync(File file) {
    	this.display.asyncExec(new OpenFileTask(this,file));
    }
    @SaveBackup
    public void doSaveBackup(@Named("activeShell") Shell shell,
    		ProfileRegistry registry, MPart referenced) {
    	ProfileInfo info = registry.findProfileByUri(referenced.getContributorURI());
        // Backups do not call markSaved, so the dirty flag, the label and the recent list stay as
        // they are.
        registry.saveBackup(shell, info);
    }


    @SaveBackupAs
    public void doSaveBackupAs(@Named("activeShell") Shell shell,
    		ProfileRegistry registry, MPart referenced) {
    	ProfileInfo info = registry.findProfileByUri(referenced.getContributorURI());
        registry.saveAs(shell, info);
    }

    /**
     * Equal counters are the not-dirty condition, so copying currentIndex and clearing the flag
     * keep the two in agreement.
     */
    private void markSaved(MPart part,ProfileInfo info,RecentProfilesList recents) {
        // Mark saved
        savedIndex = currentIndex;
        dirtyable.setDirty(false); 
        part.setLabel(info.getShortName());
        part.setTooltip(info.getToolTip());
        recents.addRecentProfile(info);
    }

    @PostConstruct
    public void postConstruct(Composite parent,
    		ProfileRegistry profileRegistry,
    		MPart referenced) {
    	DebugFlags.setEnabled(true);
    	DebugFlags.setVerbose(false);
        // Prepare display reference
        display = parent.getDisplay();
        ProfileInfo info = profileRegistry.findProfileByUri(referenced.getContributorURI());
        
        // Load the model and set up it's context
        Profile profile = profileRegistry.getProfileModel(info);
        TempFileManager tempFiles = profileRegistry.getProfileDirectory(info);
        // History is made from the context before being stored in it, and a HistoryChangeListener
        // holding this part is attached.
        History history = ContextInjectionFactory.make(History.class, context);
        history.addListener(new HistoryChangeListener(this));
        
        // These entries are set before ControlFactory and the tabs are made with
        // ContextInjectionFactory, since those objects are injected from this context.
        context.set(Profile.class, profile);
        context.set(TempFileManager.class, tempFiles);
        context.set(LanguageSelection.class, new LanguageSelection(profile));
        context.set(SelectionSource.class, this);
        context.set(ProfileEditorPart.class, this);
        context.set(IdGenerator.class, new IdGenerator());
        context.set(History.class, history);
        context.set(ControlFactory.class, ContextInjectionFactory.make(ControlFactory.class, context));
        context.set(DataBindingContext.class, bindingContext);
        context.set(ObservableListCache.class, bindingRegistry);
        context.set(ObservablesManager.class, observables);
        // Prepare save info state
        currentIndex = 0;
        // For a new profile, -1 never equals the initial 0, so the editor opens dirty and has to
        // be saved; an existing profile opens clean.
        savedIndex = info.isNew() ? -1 : 0; // new profiles need to be saved!
        // Set initial dirty state
        dirtyable.setDirty(currentIndex != savedIndex);
        // Setup tabs
        tabFolder = new CTabFolder(parent, SWT.BOTTOM);
        stylingEngine.setClassname(tabFolder, "profileEditorTabFolder");
        CTabItem connectionsTab = addTab(ProfileConnectionsEditor.class, Messages.ProfileEditorPart_TabConnections, "famfamfam/connect.png");
        CTabItem controlsTab = addTab(ProfileControlsEditor.class, Messages.ProfileEditorPart_TabControls, "famfamfam/controller.png");
        CTabItem structureTab = addTab(ProfileStructureEditor.class, Messages.ProfileEditorPart_TabStructure, "famfamfam/application_side_list.png");
        addTab(ProfileLabelsEditor.class, Messages.ProfileEditorPart_TabTranslations, "famfamfam/tag_green.png");
        // The source tab exists only in dev mode, so the editor has four or five tabs.
        if(ProfileEditorPlugin.isDevMode()) {
            addTab(ProfileSourceEditor.class, Messages.ProfileEditorPart_TabSource, "famfamfam/page_white_code_red.png");
        }
        // Listen to tab selection changes
        tabFolder.addSelectionListener(new TabSelectionListener(this));
        // Select a default page
        CTabItem selected;
        // Opens on the first tab still needing setup: connections when there are no addresses,
        // otherwise controls when there are no control configs, and otherwise structure.
        if(profile.getAddresses().isEmpty()) {
            selected = connectionsTab;
        }
        else if(profile.getControlConfigs().isEmpty()) {
            selected = controlsTab;
        }
        else {
            selected = structureTab;
        }
        tabFolder.setSelection(selected);
        // Setting the selection in code does not fire the selection listener, so showTab is called
        // directly to set the active tab.
        showTab(selected);

        // If the profile has Javascript connections, run the driver update check
        if(hasJavascriptConnection(profile)) {
            // The update check runs only when a Javascript connection exists and is scheduled with
            // a delay argument of 10000.
            new ConnectionUpdateCheckJob(context, display, profile).schedule(10000L);
        }
        // Refresh the window
        Shell shell = parent.getShell();
        if(ProfileEditorPlugin.isMacOs()) {
            // Only where isMacOs is true, a refresh task is queued on the display after
            // construction.
            shell.getDisplay().asyncExec(new ShellRefreshTask(shell));
        }
    }

    /**
     * Waits 500 ms and then grows the shell by one pixel in height, so 800×600 becomes 800×601; an
     * interrupt during the sleep skips the resize.
     */
    protected static void refreshShell(Shell shell) {
        try {
            Thread.sleep(500L);
            Point size = shell.getSize();
            shell.setSize(size.x, size.y + 1);
        }
        catch(InterruptedException e) {
            // Ignore intentionally
        }
    }

    /**
     * Returns true as soon as any connection config is a JavascriptConnectionConfig, and false for
     * an empty list.
     */
    private static boolean hasJavascriptConnection(Profile profile) {
        for(ConnectionConfig config : profile.getConnectionConfigs()) {
            if(config instanceof JavascriptConnectionConfig) return true;
        }
        return false;
    }

    /**
     * Each tab item gets its own injected editor. TabDisposer runs under runAndCollect, so
     * observables created while it runs are collected by the shared ObservablesManager.
     * Registering the item in tabsByItem lets showTab and accept find its editor.
     */
    private CTabItem addTab(Class<? extends ProfileEditorTab> type, String label, String icon) {
        CTabItem tab = new CTabItem(tabFolder, SWT.NONE);
        stylingEngine.setClassname(tab, "profileEditorTabItem");
        ProfileEditorTab tabControl = ContextInjectionFactory.make(type, context);
        observables.runAndCollect(new TabDisposer(this,tab,tabControl));
        tab.setText(label);
        tab.setImage(Images.getImage(icon));
        tabsByItem.put(tab, tabControl);
        return tab;
    }

    /**
     * Hands the editor for this item to the help activator; an item missing from the map yields
     * null.
     */
    void showTab(CTabItem tab) {
        activeTab = tabsByItem.get(tab);
        tabSelection.setActiveEditor(activeTab);
    }

    @Focus
    public void setFocus() {
        tabFolder.setFocus();
    }

    @PreDestroy
    public void dispose() {
        // Cleanup is deferred with asyncExec, and it is skipped when postConstruct never set
        // display or when the display is already disposed.
        if(display != null && !display.isDisposed()) {
            display.asyncExec(new DisposeTask(this));
        }
    }

    @Override
    public final void setActive(boolean active) {
        // Activation registers this part with the AutosaveHandler; deactivation only updates the
        // help activator and leaves the handler as it is.
        tabSelection.setActive(active);
        if(active) {
            AutosaveHandler.getInstance().setEditorPart(this);
        }
    }


    @Override
    public final void navigateTo(ISelection selection) {
        if(selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            Object element = structuredSelection.getFirstElement();
            if(element != null) {
                accept(element);
            }
        }
    }

    @Override
    public final void accept(Object element) {
        // The first tab whose accepts returns true gets the element, and the loop stops. HashMap
        // order is not tab order, so when several tabs accept an element, the one chosen is not
        // fixed.
        for(Iterator<Map.Entry<CTabItem, ProfileEditorTab>> iterator = this.tabsByItem.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<CTabItem, ProfileEditorTab> entry = iterator.next();
            CTabItem item = entry.getKey();
            ProfileEditorTab content = entry.getValue();
            if(content.accepts(element)) {
                CTabItem selected = tabFolder.getSelection();
                if(selected != item) {
                    tabFolder.setSelection(item);
                    showTab(item);
                }
                content.accept(element);
                break;
            }
        }
    }

    /**
     * @return <code>true</code> if this editor has unsaved changes
     */
    public final boolean isDirty() {
        return dirtyable.isDirty();
    }

    
    public final ProfileInfo getProfile() {
    	// Casts dirtyable to MPart, so the injected MDirtyable must be the part itself.
    	ProfileInfo info = profileRegistry.findProfileByUri(((MPart)dirtyable).getContributorURI());
    	return info;
    }

    public final void refreshTabs() {
        this.dirtyable.setDirty(true);
        for(ProfileEditorTab tab : this.tabsByItem.values()) {
            if(tab != null) {
                tab.reload();
            }
        }
    }

    /**
     * Forgets the saved state, so that the profile counts as never saved.
     */
    void markNeverSaved() {
        // A savedIndex of -1 differs from currentIndex whenever currentIndex is not -1, so the
        // editor counts as dirty until markSaved runs again.
        savedIndex = -1;
    }

}
