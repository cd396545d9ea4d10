/*
 * Fixes the set of languages the editor supports and hands out a fresh observable WritableSet
 * seeded with those languages for data binding.
 */
package com.dalrovia.droidcontrol.config.editor.i18n;

import com.dalrovia.droidcontrol.config.Language;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.WritableSet;

/**
 * List of supported languages
 */
public final class SupportedLanguages {

    /**
     * An EnumSet iterates in the enum's declaration order, whatever order the languages are listed
     * here. The unmodifiable wrapper makes any add or remove on this shared constant throw.
     */
    public static final Set<Language> supportedLanguages = Collections.unmodifiableSet(EnumSet.of(Language.ARABIC,
            Language.BENGALI, Language.CHINESE, Language.CROATIAN, Language.CZECH, Language.DANISH, Language.DUTCH,
            Language.ENGLISH, Language.FINNISH, Language.FRENCH, Language.GERMAN, Language.GREEK, Language.HEBREW,
            Language.HINDI, Language.HUNGARIAN, Language.ITALIAN, Language.JAPANESE, Language.KOREAN, Language.NORWEGIAN,
            Language.POLISH, Language.PORTUGUESE, Language.ROMANIAN, Language.RUSSIAN, Language.SERBIAN, Language.SLOVAK,
            Language.SLOVENIAN, Language.SPANISH, Language.SWEDISH, Language.THAI, Language.TURKISH, Language.UKRAINIAN,
            Language.VIETNAMESE));

    /**
     * Returns a WritableSet filled with all supported languages
     */
    public static WritableSet<Language> createWritableLanguageSet() {
        // Language.class is given as the element type so the observable set carries its type for
        // bindings. Each call builds a new WritableSet, so callers never share one another's
        // edits.
        return new WritableSet<Language>(supportedLanguages, Language.class);
    }

}
