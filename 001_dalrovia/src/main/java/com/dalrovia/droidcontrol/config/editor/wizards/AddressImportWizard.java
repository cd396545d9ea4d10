package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>Wizard for importing group addresses.</p>
 */

public final class AddressImportWizard extends Wizard {

    private WizardDialog dialog;

    private final AddressTypeMappingPage typePage;

    private final AddressGroupingPage groupingPage;

    public enum StatusCode {
        NEW,
        DUPLICATE,
        GROUP_ADDRESS_CHANGED,
        NAME_CHANGED,
        DATATYPE_CHANGED_ADDRESS_UNUSED,
        DATATYPE_CHANGED_ADDRESS_USED,
        ADDRESS_TYPE_CHANGED
    }


    /**
     * <p>Constructs a new address import wizard.</p>
     *
     * @param context the context
     * @param profile the current config file model
     * @param dataModel the currently selected data model
     */

    public AddressImportWizard(IEclipseContext context, Profile profile, KnxConnectionConfig dataModel) {
        // Registrations from an earlier run are cleared before the pages below create their
        // tables.
        SortableTableManager.clearRegistrations();
        context.get(IdGenerator.class);

        // Shared by all pages; disposed at the end of runWizard, so a wizard instance should be
        // run only once.
        observables = new ObservablesManager();

        // Page order matters: the type mapping page hands its checked addresses to the grouping
        // page via setAddresses and refreshGroups.
        this.addPage(new ImportInfoPage(context, observables));

        typePage = new AddressTypeMappingPage(context, profile, observables,
                Messages.AddressImportWizard_TitleTypeMappingPage,
                Messages.AddressImportWizard_MessageTypeMappingPage);
        this.addPage(typePage);

        groupingPage = new AddressGroupingPage(context, profile, observables,
                Messages.AddressImportWizard_TitleAddressGroupingPage,
                Messages.AddressImportWizard_MessageAddressGroupingPage,
                dataModel);
        this.addPage(groupingPage);
    }


    /**
     * {@inheritDoc}
     * <p>This implementation passes the validation request on to the {@link AddressGroupingPage}.</p>
     */

    @Override
    public final boolean performFinish() {
        // Finishing is decided by the grouping page alone; the earlier pages pass their results on
        // in beforeFinish.
        return groupingPage.confirmFinish();
    }


    private ObservablesManager observables;

    /**
     * <p>Runs the address import wizard.</p>
     *
     * @param shellProvider the parent for new shells this run creates
     * @return the addresses to import; {@code null} if the wizard was cancelled or the grouping page
     * provided no list
     */

    public final List<ImportableAddress> runWizard(Shell shellProvider) {
        // Must be set before importFile can be called, since importFile closes this dialog when
        // nothing loads.
        dialog = new ConfigWizardDialog(shellProvider, this);
        dialog.setPageSize(1024, 600);
        setWindowTitle(Messages.AddressImportWizard_TitleImportAddresses);

        List<ImportableAddress> addressesToImport;
        if(dialog.open() == Window.OK) {
            WritableList groups = groupingPage.getGroupedItems();
            // The grouped items are copied into a new list so the result does not depend on the
            // observables disposed below.
            addressesToImport = groups == null ? null : new ArrayList<ImportableAddress>(groups);
        }
        else {
            // Cancelled
            addressesToImport = null;
        }

        // Disposed on both OK and cancel, after the result has been copied.
        observables.dispose();

        return addressesToImport;
    }


    /**
     * <p>Provides the addresses to import to the grouping page.</p>
     *
     * @param addresses the list of addresses to import
     */

    public final void setAddresses(List<AddressData> addresses) {
        // Replaces the grouping page input with a fresh observable list each time the type page
        // finishes.
        WritableList newList = new WritableList(addresses, AddressData.class);
        groupingPage.setInput(newList);
    }


    /**
     * <p>Loads the given import file into the type mapping page. Closes the wizard dialog if nothing was
     * loaded.</p>
     *
     * @param sourceFile the file selected by the user, may be {@code null}
     */

    public final void importFile(File sourceFile) {
        if(!typePage.importFile(sourceFile)) {
            // An empty, cancelled or missing file ends the wizard instead of leaving an empty
            // table.
            dialog.close();
        }
    }


    /**
     * <p>Lets the grouping page refresh after the type mapping page passed on its addresses.</p>
     */

    public final void refreshGroups() {
        groupingPage.showJoinNotification();
    }
}
