/*
 * Fills in a label's missing entry for the target profile's default language during a merge. A
 * label with no non-empty text gets an empty default entry without asking. Otherwise the base
 * ConflictResolver is used, and the fix copies text from a picked language: English first, then
 * German, then the label's first entry. replaceAll applies the same fix to every label in the
 * target that lacks a default entry, gathering those labels with LabelCollector.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public final class MissingDefaultLanguageResolver extends ConflictResolver {

  /**
   * Read from the profile once, at construction.
   */
  private final Language defaultLanguage;

  private final LocalizedString label;

  public MissingDefaultLanguageResolver(Shell shell, Profile profile, LocalizedString label) {
    super(shell, profile);
    this.defaultLanguage = profile.getDefaultLanguage();
    this.label = label;
  }

  @Override
  public final boolean resolve(Profile target) {
    // E.g. a label whose only entry maps German to "" is blank, so it just gets an empty default
    // entry and no dialog is involved.
    if (isBlank(this.label)) {
      blankEntry(this.label);
      return true;
    } else {
      return super.resolve(target);
    }
  }

  // true if every entry of the label is null or empty
  private static boolean isBlank(LocalizedString label) {
    for (Map.Entry<Language, String> entry : label) {
      final String text = entry.getValue();
      if (text != null && !text.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  private void blankEntry(LocalizedString label) {
    label.setText(this.defaultLanguage, "");
  }

  /**
   * A non-null text counts even when empty. If neither English nor German has text, the key of the
   * label's first iterated entry is used.
   */
  private static Language pickLanguage(LocalizedString label) {
    final Language english = Language.ENGLISH;
    if (label.getTextFor(english) != null) {
      return english;
    }

    final Language german = Language.GERMAN;
    if (label.getTextFor(german) != null) {
      return german;
    }

    return label.iterator().next().getKey();
  }

  @Override
  protected final String getTitle() {
    return String.format(Messages.MissingDefaultLanguageResolver_TitleFormatString,
                         Enums.getName(this.defaultLanguage));
  }

  @Override
  protected final String getMessage() {
    final Language language = pickLanguage(label);
    // This local shadows the field, so the field is named with this; the same text fills both the
    // first and last format arguments.
    final String label = this.label.getTextFor(language);

    return String.format(Messages.MissingDefaultLanguageResolver_MessageFormatString, label,
                         Enums.getName(this.defaultLanguage), Enums.getName(language), label);
  }

  @Override
  protected final String getCheckboxText() {
    return Messages.MissingDefaultLanguageResolver_checkboxText;
  }

  @Override
  protected final void replaceAll(Profile target) {
    final Language pickedLanguage = pickLanguage(this.label);
    ArrayList<LocalizedString> allLabels = new ArrayList<>();
    new LabelCollector(allLabels).visitLabels(target);
    for (LocalizedString label : allLabels) {
      // Labels that already have any default entry, even an empty one, are left as they are.
      if (label.getTextFor(this.defaultLanguage) == null) {
        if (isBlank(label)) {
          blankEntry(label);
        } else if (label.getTextFor(pickedLanguage) != null) {
          label.setText(this.defaultLanguage, label.getTextFor(pickedLanguage));
        }
      }
    }
  }

  @Override
  protected final void replaceOne() {
    final Language selected = pickLanguage(this.label);
    final String value = this.label.getTextFor(selected);
    // Copies whatever the picked language holds; when English or German is present, pickLanguage
    // returns a language with non-null text.
    this.label.setText(this.defaultLanguage, value);
  }
}
