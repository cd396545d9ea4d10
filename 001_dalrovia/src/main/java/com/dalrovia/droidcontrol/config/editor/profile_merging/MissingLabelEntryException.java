/*
 * Carries the label that lacks a default-language entry. The message quotes the label's first
 * iterated text and names the language. The label is kept by reference, so a resolver can add the
 * missing entry to it.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;

import java.util.Map;

/**
 * Thrown when a label has no entry for the target profile's default language.
 */
public final class MissingLabelEntryException extends RuntimeException {

  private final LocalizedString label;

  public MissingLabelEntryException(Language defaultLanguage, LocalizedString label) {
    super("The label " + firstText(label) + " is missing an entry "
          + "for the default language (" + defaultLanguage + ")");
    this.label = label;
  }

  private static String firstText(LocalizedString label) {
    // The message uses whichever entry the iterator yields first; a null entry gives null, which
    // prints as "null".
    Map.Entry<Language, String> entry = label.iterator().next();
    return entry == null ? null : entry.getValue();
  }

  public final LocalizedString getLabel() {
    return this.label;
  }
}
