package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.List;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The Webcam URL validator. Additionally to {@link UrlValidator}
 * it supports following protocols: RTP, RTSP, RTMP and MMS.
 */
public final class WebcamUrlValidator extends UrlValidator {
    /**
     * Overrides the URL parsing entirely: new URL would reject schemes such as rtsp without a
     * registered handler, so the string is split by hand.
     */
    @Override
    public IStatus validateUrl(final String url) {
        // Split the URL entered by the used
        final String[] parts = url.split("://"); //$NON-NLS-1$

        // Ensure that the URL has both protocol and host parts
        if (parts.length != 2) {
            return ValidationStatus.error(this.errorMessage);
        }

        // Extract protocol and host parts of the URL
        final String protocol = parts[0];
        // Only the host, up to the first ':', '/' or '?', goes to the host validator.
        final String host = parts[1].split("[:/?]", 2)[0];

        // Valid protocol?
        if (!getSchemes().contains(protocol)) {
            // Display a detailed error message for this kind of error
            return ValidationStatus.error(Messages.WebcamUrlValidator_ToolTipInvalidProtocol);
        }

        // Validate the host part of URL
        final IStatus hostValidateStatus = this.hostValidator.validateHost(host);

        // OK according to host validation
        if (hostValidateStatus.isOK()) {
            return hostValidateStatus;
        }

        // Report invalid host error to the user
        return ValidationStatus.error(this.errorMessage);
    }

    /*
     * @see UrlValidator#getSchemes()
     */
    @Override
    protected List<String> getSchemes() {
        // Extends the parent's fresh list, giving six schemes: http, https, rtp, rtsp, rtmp and
        // mms.
        final List<String> result = super.getSchemes();
        result.add("rtp"); //$NON-NLS-1$
        result.add("rtsp"); //$NON-NLS-1$
        result.add("rtmp"); //$NON-NLS-1$
        result.add("mms"); //$NON-NLS-1$
        return result;
    }
}
