/*
 * Holds the set of languages to edit for a profile: those in its meta info plus its default
 * language. Callers can add languages that already have text, or replace the whole set. Iteration
 * follows the enum's declaration order.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LanguageSettings;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LanguageSelection implements Iterable<Language> {

	private final EnumSet<Language> languages = EnumSet.noneOf(Language.class);
	
	public LanguageSelection(Profile store) {
		// A null profile leaves the selection empty.
		if(store == null)
			return;

        LanguageSettings metaInfo = store.getMetaInfo();
        languages.addAll(metaInfo.getLanguages());
        languages.add(store.getDefaultLanguage());
	}

	public Iterator<Language> iterator() {
		return languages.iterator();
	}

	public final boolean contains(Language l) {
		return languages.contains(l);
	}

	public final void addLanguagesWithText(LocalizedString value) {
		for (Map.Entry<Language, String> entry : value) {
			Language l = entry.getKey();
			// Only languages with non-empty text are added, so blank translations do not widen the
			// selection.
			if(!entry.getValue().isEmpty())
				languages.add(l);
		}
	}

    public final void setLanguages(Set<Language> languages) {
        this.languages.clear();
        // The set is cleared and then refilled, so it becomes a copy of the given set.
        this.languages.addAll(languages);
    }
}
