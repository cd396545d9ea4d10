/*
 * Checks each label passed to setLabel while a profile is visited: a non-null label with no text
 * in the base profile's default language throws MissingLabelEntryException, and a null label
 * passes.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;

final class LanguageValidator extends RoomLabelVisitor {

    private ProfileMerger merger;

    LanguageValidator(ProfileMerger merger) {
        this.merger = merger;
    }

    @Override
    protected final void setLabel(Object v, String newName, LocalizedString newLabel) {
        Language lang = merger.baseProfile.getDefaultLanguage();
        if (newLabel != null && newLabel.getTextFor(lang) == null)
            throw new MissingLabelEntryException(lang, newLabel);
    }

}
