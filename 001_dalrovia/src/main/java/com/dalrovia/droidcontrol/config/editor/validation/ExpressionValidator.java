package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.e.HumanExpressionParser;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.ExpressionParseException;

import java.util.Collection;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Control;

/**
 * The dynamic expression validator.
 */
public final class ExpressionValidator implements IValidator<String> {
    /** The expression checker. */
    private final HumanExpressionParser expressionChecker;

    /**
     * Optional; when set and disabled, validation is skipped and always succeeds. Null means
     * always validate.
     */
    private Control control;

    /**
     * Instantiates a new expression validator.
     *
     * @param addresses the pool of valid addresses.
     * @param identifiers the pool of valid user defined identifiers
     */
    public ExpressionValidator(final Collection<Address> addresses, final Collection<Identifier> identifiers, Control control) {
            // The addresses and identifiers go to the parser, so validity depends on the pools
            // given here.
            this(addresses, identifiers);
        this.control = control;
    }

    /**
     * Instantiates a new expression validator.
     *
     * @param addresses the pool of valid addresses.
     * @param identifiers the pool of valid user defined identifiers
     */
    private ExpressionValidator(final Collection<Address> addresses, final Collection<Identifier> identifiers) {
        expressionChecker = new HumanExpressionParser(addresses, identifiers);
    }


    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String command) {
        return validateExpression(command);
    }

    /**
     * Validates the expression; a disabled control is always valid.
     *
     * @param expression the expression
     * @return the ok or error validation status.
     */
    public IStatus validateExpression(final String expression) {

        // A disabled control short-circuits to ok before the null check, so a null expression
        // passes while the control is disabled.
        if (control != null && !control.isEnabled())
                return ValidationStatus.ok();

        // Ensure that we have some expression to validate
        if (expression == null ) {
            // Only null is rejected here; an empty string goes on to the parser.
            return ValidationStatus.error(Messages.ExpressionValidator_ErrorExpressionEmpty);
        }

        // Only ExpressionParseException maps to the invalid-expression error; any other runtime
        // exception from the parser propagates to the caller.
        try {
            // Parse the expression
            this.expressionChecker.parse(expression);
        } catch (final ExpressionParseException e) {
            // Return the error status
            return ValidationStatus.error(Messages.ExpressionValidator_ErrorInvalidExpression);
        }

        // All checks for this expression have been ok, signal that
        return ValidationStatus.ok();
    }
}
