/*
 * Shows the profile as a tree on the left and, on the right, a stacked details area for the
 * selected element. Each element class has exactly one details editor, made in init through the
 * Eclipse context after this editor has registered itself there. The tree's content comes from
 * ProfileObservableFactory and StructureAdvisor. Its order comes from StructureComparator, and its
 * labels are redrawn through a listener on the "label" property of every known element.
 * findDetailsEditor decides which elements are accepted, selectable by accept and given a parent
 * by the advisor.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.ControlsGridLayoutDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.ControlsPageLayoutDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.ControlsSqueezeLayoutDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.ProfileDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.RoomDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.RoomLayoutDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.SectionDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Editor for the structure of the profile.
 */
public class ProfileStructureEditor extends ProfileEditorTab {

    /**
     * Public so other classes can refer to the structure tab's help context.
     */
    public static final HelpContext structureKey = ProfileEditorPart.HELP_CONTEXT_ID.child(
            "structure");

    /**
     * Keyed by exact runtime class, because findDetailsEditor looks up getClass(); a subclass of a
     * registered type finds no editor.
     */
    private final Map<Class<?>, StructureDetailsEditor<?>> detailsEditors = new HashMap<>();

    TreeViewer tree;

    Composite detailsHolder;

    @Inject
    ObservablesManager observablesManager;

    public ProfileStructureEditor() {
        super(new HelpContextActivator(structureKey));
    }

    /**
     * Puts this editor into the context before any details editor is made, so those editors can
     * get it injected.
     */
    @PostConstruct
    public void init(final IEclipseContext ctx) {
        ctx.set(ProfileStructureEditor.class, this);
        registerDetailsEditor(ctx, Profile.class, ProfileDetailsEditor.class);
        registerDetailsEditor(ctx, Section.class, SectionDetailsEditor.class);
        registerDetailsEditor(ctx, Room.class, RoomDetailsEditor.class);
        registerDetailsEditor(ctx, RoomLayout.class, RoomLayoutDetailsEditor.class);
        registerDetailsEditor(ctx, PageLayoutComponent.class,
                ControlsPageLayoutDetailsEditor.class);
        registerDetailsEditor(ctx, GridLayoutComponent.class,
                ControlsGridLayoutDetailsEditor.class);
        // SqueezeLayoutComponent elements are edited with the squeeze layout details editor.
        registerDetailsEditor(ctx, SqueezeLayoutComponent.class,
                ControlsSqueezeLayoutDetailsEditor.class);
    }

    /**
     * Creates and injects one details editor per element type; registering the same type again
     * replaces the earlier editor.
     */
    private void registerDetailsEditor(final IEclipseContext ctx, final Class<?> type,
            final Class<? extends StructureDetailsEditor<?>> detailsEditorClass) {
        final StructureDetailsEditor<?> detailsEditor = ContextInjectionFactory.make(
                detailsEditorClass, ctx);
        detailsEditors.put(type, detailsEditor);
    }

    @Override
    public final Control createControl(final Composite parent) {
        final SashForm container = new SashForm(parent, SWT.HORIZONTAL);

        // Left part: the profile structure tree
        final Composite treeComposite = factory.createGridContainer(container, 1);
        factory.createTitleLabel(treeComposite,
                Messages.ProfileStructureEditor_TitleProfileStructure,
                Messages.ProfileStructureEditor_ToolTipProfileStructure);
        tree = new TreeViewer(treeComposite, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        tree.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        // Lets expanding a node take the viewer's filters into account when deciding whether it
        // has children.
        tree.setExpandPreCheckFilters(true);
        final TreeStructureAdvisor treeStructureAdvisor = new StructureAdvisor(this);
        final ProfileObservableFactory observableFactory = new ProfileObservableFactory(this);
        // The factory supplies each node's child list and the advisor supplies parent and
        // hasChildren.
        final ObservableListTreeContentProvider contentProvider = new ObservableListTreeContentProvider(
                observableFactory, treeStructureAdvisor);
        tree.setContentProvider(contentProvider);
        tree.setLabelProvider(new ProfileLabelProvider(this));
        tree.setComparator(new StructureComparator());

        // Observe the labels of all known elements
        final IObservableSet knownElements = contentProvider.getKnownElements();
        // Watches the "label" property of every element the tree has seen, so a renamed element's
        // text changes without a full refresh.
        BeanProperties.value("label", LocalizedString.class)
                .observeDetail(knownElements).addMapChangeListener(
                        new ProfileMapChangeListener(this));

        // Observe selections
        tree.addSelectionChangedListener(new ProfileStructureSelectionListener(this));
        // Opens the root and the next two levels when the input is set.
        tree.setAutoExpandLevel(3);
        tree.addDoubleClickListener(new ProfileTreeDoubleClickListener(this));

        // Listen to expanding and collapsing of tree nodes
        tree.addTreeListener(new ProfileTreeExpansionListener(this));

        // Drag-n-drop support in the tree
        EditorUtils.installDragAndDrop(tree, new ProfileDetailsLookup(this));

        // Wrapping the profile in a one-element list makes the profile itself the single root
        // node.
        final WritableList profileList = new WritableList(Collections.singletonList(profile),
                Profile.class);
        tree.setInput(profileList);

        final Composite expandCollapseRow = factory.createPanel(treeComposite, 2);
        // The first button expands the tree through StructureActionListener; the second is handled
        // by ProfileTreeResetListener.
        factory.createButton(expandCollapseRow,
                Messages.ProfileStructureEditor_ButtonExpand).addSelectionListener(
                new StructureActionListener(this));
        factory.createButton(expandCollapseRow,
                Messages.ProfileStructureEditor_ButtonCollapse).addSelectionListener(
                new ProfileTreeResetListener(this));

        detailsHolder = factory.createGridContainer(container, 1);
        detailsHolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        // With a StackLayout, only one child of the details holder is visible at a time.
        detailsHolder.setLayout(new StackLayout());

        // The tree gets one third of the width and the details area two thirds.
        container.setWeights(new int[] {1, 2});
        // Starts with the profile root selected.
        tree.setSelection(new StructuredSelection(profile));
        return container;
    }

    public final void expandAll() {
        tree.expandAll();
    }

    /**
     * A LayoutEntry is looked up by the class of the component it wraps, and anything else by its
     * own class. Null finds no editor because no editor is registered under a null key.
     */
    final StructureDetailsEditor<?> findDetailsEditor(final Object selected) {
        final Class<?> actualClass;
        if (selected instanceof LayoutEntry) {
            final LayoutEntry entry = (LayoutEntry) selected;
            // Use the type of the element within the entry
            actualClass = entry.getComponent().getClass();
        } else {
            // The tree also asks for the placeholder item (no element) that JFace puts under a
            // node which GTK then shows expanded; it has no editor.
            actualClass = selected == null ? null : selected.getClass();
        }
        return detailsEditors.get(actualClass);
    }

    @Override
    public final void reload() {
        // Let the tree construct itself again; this will refresh all labels
        tree.refresh();
    }

    /**
     * Selects and reveals the element, then opens all of its descendants.
     */
    public final void revealAndExpand(final Object element) {
        accept(element);
        tree.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);
    }

    @Override
    public final void flush() {
        // Resets every registered details editor, whichever one is showing.
        for (final StructureDetailsEditor<?> structureDetailsEditor : detailsEditors.values()) {
            structureDetailsEditor.reset();
        }
    }

    @Override
    public final boolean accepts(final Object selected) {
        // Only elements with a registered details editor can be shown and selected by this tab.
        return findDetailsEditor(selected) != null;
    }

    @Override
    public final void accept(final Object selected) {
        // Reveals first so the element's ancestors are expanded before it is selected and scrolled
        // into view.
        tree.reveal(selected);
        tree.setSelection(new StructuredSelection(selected), true);
    }
}
