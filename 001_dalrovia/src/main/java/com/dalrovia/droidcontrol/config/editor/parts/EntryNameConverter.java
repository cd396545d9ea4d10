/*
 * Converts any sequence entry to the localized name of its entry type for a data-bound list;
 * unlike the label and description converters, it needs no reference to the part.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.core.databinding.conversion.Converter;

final class EntryNameConverter extends Converter<SequenceEntry, String> {
  public EntryNameConverter() {
    super(SequenceEntry.class, String.class);
  }

  @Override
  public final String convert(SequenceEntry fromObject) {
    SequenceEntry fromEntry = fromObject;
    return Enums.getName(fromEntry.getEntryType());
  }
}
