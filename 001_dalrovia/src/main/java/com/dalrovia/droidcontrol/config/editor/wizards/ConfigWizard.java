/*
 * Abstract base for control wizards. The constructor takes a new control id from the context's
 * IdGenerator and creates the main ControlLabelPage, which shares this wizard's observables
 * manager. showDialog opens the dialog and, only on OK, asks the subclass for the config through
 * buildConfig. It disposes all registered observables afterwards, whatever the outcome. Subclasses
 * call linkPages to keep the enabled flags of their first two address pages in sync.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressViewerFilter;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import java.util.ArrayList;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizard which lets you edit all properties for a control.
 */
public abstract class ConfigWizard extends Wizard {
    private final static Logger LOG = LoggerFactory.getLogger(ConfigWizard.class);

    /**
     * Generated once per wizard instance and returned by getLabel.
     */
    protected final String label;
    private AddressViewerFilter addressFilter;
    protected ControlLabelPage mainPage;

    /**
     * Collects all observable bindings that need to be disposed after finishing the wizard.
     */
    protected final ObservablesManager observables = new ObservablesManager();

    /**
     * The context must supply an IdGenerator. The window title joins the new-control message and
     * the given title with ": ", for example "<message>: Blinds".
     */
    protected ConfigWizard(IEclipseContext context, boolean hasEnabledField, String title) {
        IdGenerator idGenerator = context.get(IdGenerator.class);
        this.label = idGenerator.newCtId();

        this.mainPage = new ControlLabelPage(context, observables, hasEnabledField);

        setWindowTitle(String.format("%s: %s", Messages.NewControlWizard_TitleNewControl, title));
    }

    @Override
    public boolean performFinish() {
        return true;
    }

    public final ControlConfig showDialog(Shell shell) {
        ControlConfig config = null;
        WizardDialog dialog = new ConfigWizardDialog(shell, this);
        dialog.setMinimumPageSize(960, 300);
        try {
            // buildConfig runs before the observables are disposed, so it can still read the
            // pages' values. On cancel or an SWTException the result stays null.
            if (dialog.open() == Window.OK) {
                config = buildConfig();
            }
        } catch (SWTException e) {
            LOG.warn("Exception in NewControlWizard", e);
        }

        // dispose databinding stuff
        observables.dispose();

        return config;
    }

    public final String getPageValue() {
        return mainPage.getText();
    }

    public final void setPageValue(String text) {
        // Goes through ControlLabelPage.setText, which subclasses such as BlindsDetailsPage may
        // override.
        mainPage.setText(text);
    }

    /**
     * Builds control configuration object.
     * 
     * @return control configuration object
     */
    protected abstract ControlConfig buildConfig();

    public final ControlLabelPage getMainPage() {
        return mainPage;
    }

    /**
     * Needs at least two pages, otherwise indexing throws; pages beyond the second are ignored.
     * Each of the two enabled values gets a listener that copies its changes into the other one.
     */
    @SuppressWarnings("unchecked")
    protected static void linkPages(AddressSelectionPage2... addressPages) {
        // register value syncing listeners (the first two pages are linked)
        ArrayList<WritableValue<Boolean>> enabledValues = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            enabledValues.add(addressPages[i].getEnabledValue());
        }
        for (WritableValue<Boolean> value : enabledValues) {
            value.addValueChangeListener(new ValueSyncListener2(enabledValues, value));
        }
    }

    public final AddressViewerFilter getAddressFilter() {
        return addressFilter;
    }

    public final void setAddressFilter(AddressViewerFilter addressFilter) {
        this.addressFilter = addressFilter;
    }

    /**
     * Generated control id.
     * 
     * @return generated control id
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Displays the next page or does nothing if this is the last page.
     * 
     * @param currentPage current page
     */
    public void showNextPage(IWizardPage currentPage) {
        // Finds the current page by identity and shows the following one. Nothing happens when it
        // is the last page or is not found.
        IWizardPage[] pages = getPages();
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == currentPage && i + 1 < pages.length) {
                getContainer().showPage(pages[i + 1]);
                return;
            }
        }
    }
}
