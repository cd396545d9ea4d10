/*
 * Shows the edited profile as JSON in a read-only, scrollable text with a monospace font. The text
 * is regenerated when the tab's active state changes and on reload, but only while the tab is
 * active. A SourceHistoryListener is registered on the History service at injection time and gets
 * this tab. If writing fails, the text shows the exception's stack trace instead.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.parser.ConfigJsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the JSON correspondent of the profile.
 */
public class ProfileSourceEditor extends ProfileEditorTab {

    private static final Logger logger = LoggerFactory.getLogger(ProfileSourceEditor.class);

    private static HelpContext sourceKey = ProfileEditorPart.HELP_CONTEXT_ID.child("source");

    @Inject
    private Profile profile;

    private Text sourceText;
    
    public ProfileSourceEditor() {
        super(new HelpContextActivator(sourceKey));
    }

    /**
     * Runs after injection; the History service is injected as a method parameter rather than used
     * from the inherited field.
     */
    @PostConstruct
    private void addHistoryListener(final History historyService) {
        historyService.addListener(new SourceHistoryListener(this));
    }

    @Override
    public final Control createControl(final Composite parent) {
        sourceText = new Text(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        sourceText.setFont(JFaceResources.getTextFont());
        ControlFactory.addKeyHandler(sourceText);
        return sourceText;
    }

    @Override
    public final void setActive(final boolean isActive) {
        super.setActive(isActive);
        refresh();
    }

    final void refresh() {
        // The JSON is rebuilt only for the visible tab, so edits made while it is hidden cost
        // nothing until it is activated again.
        if (!isActive()) {
            return;
        }
        // Try to keep the scroll position in place
        final int previousScrollPosition = sourceText.getTopIndex();
        sourceText.setText(loadProfileJson());
        sourceText.setTopIndex(previousScrollPosition);
    }

    /**
     * Provides a NON NLS text with the JSON equivalent of the edited {@link Profile}.
     * 
     * @return JSON equivalent of the edited object in a NON NLS text.
     */
    private String loadProfileJson() {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final String editorVersion = ProfileEditorPlugin.getVersion();
            // The writer stamps the plugin's version into the output and serializes the profile
            // into the in-memory buffer.
            new ConfigJsonWriter().setEditorVersion(editorVersion).write(profile, out);
            final byte[] byteArray = out.toByteArray();
            // The bytes are decoded as UTF-8.
            return new String(byteArray, Charset.forName("UTF-8"));
        } catch (final IOException e) {
            // NON NLS
            logger.warn("Error writing profile into JSON", e);
            // On failure the stack trace is written to a buffer and decoded with the platform
            // default charset, so the text area shows the error.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(out));
            return new String(out.toByteArray());
        }
    }

    @Override
    public final void reload() {
        refresh();
    }
}
