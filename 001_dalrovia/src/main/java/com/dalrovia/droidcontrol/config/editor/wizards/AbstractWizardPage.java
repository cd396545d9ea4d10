package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.validation.ValidationListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class of the wizard pages.
 */
public abstract class AbstractWizardPage extends WizardPage implements ValidationListener {

    /** The context of the wizard page. */
    protected final IEclipseContext context;
    /** The observable manager for the wizard page. */
    protected final ObservablesManager observables;

    /** The validation status data of a binding. */
    private Map<Binding, IStatus> bindingStatuses = new LinkedHashMap<>();

    /** The databinding context. */
    private DataBindingContext bindingContext = new DataBindingContext();

    /** The <code>ControlFactory</code> instance of the page. */
    protected ControlFactory controlFactory;

    /** <code>true</code> if the wizard page's controls shall be surrounded with a group. */
    private final boolean wrapInGroup;

    /**
     * Constructor.
     *
     * @param context the Eclipse context
     * @param observables the observables manager for the properties on the page
     * @param title title of the page
     */
    public AbstractWizardPage(IEclipseContext context, ObservablesManager observables, String title) {
        this(context, observables, title, true);
    }

    /**
     * Constructor.
     *
     * @param context the Eclipse context
     * @param observables the observables manager for the properties on the page
     * @param title title of the page
     * @param wrapInGroup <code>true</code> if the wizard page's controls shall be surrounded with a group
     */
    public AbstractWizardPage(IEclipseContext context, ObservablesManager observables, String title, boolean wrapInGroup) {
        super(title);
        this.context = context;
        this.observables = observables;
        this.wrapInGroup = wrapInGroup;

        // A child context supplies this page's own DataBindingContext to the injected
        // ControlFactory.
        IEclipseContext child = EclipseContextFactory.create();
        child.set(DataBindingContext.class, bindingContext);

        // The factory is built from both contexts, so its bindings land in this page's binding
        // context.
        controlFactory = ContextInjectionFactory.make(ControlFactory.class, context, child);

        // The factory reports validation results back to this page through onValidationStatus.
        controlFactory.setEditorState(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createControl(Composite parent) {

        // With a group the content sits inside a form container, and the page control is that
        // container's parent.
        if (wrapInGroup) {
            Composite content = controlFactory.createFormContainer(parent);
            createContents(content);

            Composite container = content.getParent();
            setControl(container);
        }
        else {
            // Without a group the content is a plain grid with three columns.
            int columns = 3;
            Composite content = controlFactory.createGridContainer(parent, columns);
            createContents(content);
            setControl(content);
        }

        // The page state is computed once after the controls exist, before any binding has
        // reported.
        updatePageState();
    }

    /**
     * Fills in the contents of the page.
     *
     * @param content the content composite on which controls shall be created
     */
    protected abstract void createContents(Composite content);

    @Override
    public final void onValidationStatus(Binding binding, IStatus status) {
        // Each binding keeps only its latest status. The LinkedHashMap keeps the order in which
        // bindings first reported, which decides the error shown first.
        bindingStatuses.put(binding, status);
        updatePageState();
    }

    /**
     * Updates the page completion and error message displayed on the page.
     */
    protected final void updatePageState() {
        IStatus status = computeStatus();

        // The page is complete only when no status is an error, and the message is cleared when
        // all is OK.
        setPageComplete(status.isOK());
        setErrorMessage(status.isOK() ? null : status.getMessage());
    }

    /**
     * Computes the page status: the result of {@link #validate()} if it is not OK, else the first
     * binding status that is not OK.
     *
     * @return the computed status
     */
    protected IStatus computeStatus() {
        IStatus result;

        // Page-specific validation takes precedence over the binding errors.
        result = validate();
        if (!result.isOK()) {
            return result;
        }

        for (IStatus status : bindingStatuses.values()) {
            if (!status.isOK()) {
                return status;
            }
        }

        return ValidationStatus.ok();
    }

    /**
     * Additional page-specific validation, checked before the binding statuses.
     *
     * @return the computed status
     */
    protected IStatus validate() {
        return ValidationStatus.ok();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // The binding context is disposed before the page's controls.
        bindingContext.dispose();
        super.dispose();
    }
}
