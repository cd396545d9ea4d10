package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.MediaButtonBinding;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard for creating a media button: the address written when the button is pressed, then the
 * button type with its image and note.
 */
public final class MediaButtonWizard extends ConfigWizard {

    /** The page to select the address and value of the button */
    private final SkippablePage addressPage;

    /**
     * Holds the command value of the media button page, which is the note of the new button; the
     * image chooser of that page edits it through this holder.
     */
    private final WritableValue<IObservableValue<String>> sourceObservable = new WritableValue<>();

    public MediaButtonWizard(IEclipseContext context, Profile profile) {
        super(context, false, Enums.getName(ControlType.MEDIA_BUTTON));

        // Replace the default main page with the media button page; it is created first because the
        // address page leads to it.
        mainPage = new MediaButtonPage(context, observables);

        addressPage = new SkippablePage(context, observables, mainPage, profile,
            Messages.NewMediaButtonWizard_TitleMediaButtonAddressPage,
            Messages.NewMediaButtonWizard_MessageMediaButtonAddressPage);
        // Added in this order, so the wizard opens on the address page and moves on to the button
        // page.
        addPage(addressPage);
        addPage(mainPage);

        // A Sonos command address presets the button type that matches its command.
        addressPage.selectedAddress.addValueChangeListener(new SonosCommandListener((MediaButtonPage) mainPage));

        // Registered so the holder is disposed together with the wizard's other observables.
        observables.addObservable(sourceObservable);
    }

    /**
     * Replaces any holder set before; buildConfig reads whichever was set last.
     */
    final void setSourceObservable(WritableValue<String> commandValue) {
        sourceObservable.setValue(commandValue);
    }

    final WritableValue<IObservableValue<String>> getSourceObservable() {
        return sourceObservable;
    }

    @Override
    protected ControlConfig buildConfig() {
        // The cast holds because the constructor made mainPage a MediaButtonPage.
        final MediaButtonBinding button = ((MediaButtonPage) mainPage).getButtonConfig();
        // In manual mode the address page builds its result from nulls, so this sequence may be
        // null and is passed on unchanged.
        final EventSequence sequence = addressPage.getExpressionSequence().getSequence();
        final IObservableValue<String> commandValue = sourceObservable.getValue();
        // The note stays empty if the media button page was never shown.
        final String note = commandValue == null ? null : commandValue.getValue();
        return new MediaButtonConfig(label, button.getConfig(), note, button.getButton(), sequence);
    }
}
