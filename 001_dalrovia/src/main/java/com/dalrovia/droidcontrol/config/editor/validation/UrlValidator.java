package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The URL validator.
 */
public class UrlValidator implements IValidator<String> {
    /** the error message. */
    protected final String errorMessage;
    /** the host part validator. */
    protected final HostValidator hostValidator = new HostValidator();

    /**
     * Instantiates a new URL validator with default error message for invalid URL.
     */
    public UrlValidator() {
        this(Messages.HttpValidator_ErrorInvalidUrl);
    }

    /**
     * Instantiates a new URL validator.
     *
     * @param errorMessage the error message
     */
    public UrlValidator(final String errorMessage) {
        super();
        this.errorMessage = errorMessage;
    }

    /**
     * Validate the URL.
     *
     * @param url the URL
     *
     * @return the ok or error validation status.
     */
    public IStatus validateUrl(final String url) {
        if (url.endsWith("?")){
            return ValidationStatus.error(this.errorMessage);
        }
        // Ensure that we have a valid URL
        try {
            // A null url throws at the endsWith call above, before reaching this constructor.
            final URL addressUrl = new URL(url);
            
            // Extract the protocol from the URL
            final String protocol = addressUrl.getProtocol();
            
            // Check that we support this protocol 
            if (!getSchemes().contains(protocol)) {
                // getSchemes builds a fresh list each call, so subclasses can add schemes by
                // overriding it without affecting this class.
                return ValidationStatus.error(this.errorMessage);
            }
            
            // Extract the host from the URL
            final String host = addressUrl.getHost();

            // Validate the host part of URL
            final IStatus hostValidateStatus = this.hostValidator.validateHost(host);

            // OK according to host validation
            if (hostValidateStatus.isOK()) {
                // Returns the host validator's own ok status; only failures are replaced with this
                // validator's message.
                return hostValidateStatus;
            }

            // Report invalid host error to the user
            return ValidationStatus.error(this.errorMessage);

        } catch (final MalformedURLException e) {
            return ValidationStatus.error(this.errorMessage);
        }
    }

    /**
     * Gets the supported schemes.
     *
     * @return the list of supported schemes
     */
    protected List<String> getSchemes() {
        // A new mutable list each time, which lets WebcamUrlValidator append to the result of
        // super.getSchemes().
        final List<String> result = new ArrayList<String>();
        result.add("http");
        result.add("https");
        return result;
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String command) {
        return validateUrl(command);
    }
}
