/*
 * Builds the detail text for a sequence entry in a data-bound list. Write entries show their
 * expression in readable form, delay entries show an amount and a unit, and external-app entries
 * show their parameters; any other type yields null. It reads the profile addresses and
 * expressions from the owning EntryListPart.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.DelayEntry;
import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog.DelayUnit;
import com.dalrovia.droidcontrol.config.editor.e.HumanExpressionPrinter;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.expr.Expression;

import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

final class EntryDescriptionConverter extends Converter<SequenceEntry, String> {
  private EntryListPart part;

  public EntryDescriptionConverter(EntryListPart part2) {
    super(SequenceEntry.class, String.class);
    this.part = part2;
  }

  @Override
  public final String convert(SequenceEntry fromObject) {
    SequenceEntry fromEntry = fromObject;
    if (fromEntry instanceof WriteEntry) {
      Expression expr = ((WriteEntry) fromEntry).getExpression();
      // A new printer is built on each call from the part's current addresses and expressions, so
      // the text matches the profile at conversion time.
      return (new HumanExpressionPrinter(this.part.profile
          .getAddresses(), this.part.expressions)).format(expr);
    }
    if (fromEntry instanceof DelayEntry) {
      int ms = ((DelayEntry) fromEntry).getDelay();
      DelayUnit delayUnit = DelayUnit.forMillis(ms);
      // Integer division truncates: with a unit whose multiplier is 1000, 2500 ms becomes 2.
      int amount = ms / delayUnit.getMultiplier();
      return String.format("%d %s",
          Integer.valueOf(amount), Enums.getName(delayUnit));
    }
    if (fromEntry instanceof OpenExternalAppEntry) {
      OpenExternalAppEntry entry = (OpenExternalAppEntry) fromEntry;
      Map extras = entry.getParameters();
      // Missing or empty parameters give null rather than an empty string.
      if (extras == null || extras.isEmpty()) return null;

      // Custom apps show only the package name parameter, while other apps list every key/value
      // pair.
      if (entry.getApp() == OpenExternalAppEntry.App.CUSTOM) {
        return (String) extras.get("customAndroidPackageName");
      }

      String s = "";
      for (Object o : extras.keySet()) {
        String key = (String) o;
        // Each pair is appended as key, colon, value and a trailing space, in the map's iteration
        // order; {a=1, b=2} gives "a: 1 b: 2 ".
        s += key + ": " + (String) extras.get(key) + " ";
      }
      return s;
    }
    return null;
  }
}
