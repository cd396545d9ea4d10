/*
 * Resolves an address name clash by renaming the incoming address until no address in
 * profileConfig has the same name. A name without a trailing number in parentheses gains " (1)"; a
 * name that has one is incremented, so "Lamp" becomes "Lamp (1)", then "Lamp (2)". replaceAll
 * applies the same renaming to each clashing address of the given target.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;

/**
 * Resolves address name clashes by appending or incrementing a numeric suffix in parentheses.
 */
public final class NameClashResolver extends ConflictResolver {

  /**
   * Matches a decimal number in parentheses at the very end, e.g. "(3)" in "Lamp (3)"; "(3) Lamp"
   * does not match.
   */
  private static final Pattern SUFFIX_PATTERN = Pattern.compile("\\((\\d+)\\)$");

  private final Address address;

  public NameClashResolver(Shell shell, Profile target, Address address) {
    super(shell, target);
    this.address = address;
  }

  @Override
  protected final String getTitle() {
    return Messages.NameClashResolver_Title;
  }

  @Override
  protected final String getMessage() {
    return String.format(Messages.NameClashResolver_MessageFormatString, this.address.getName());
  }

  @Override
  protected final String getCheckboxText() {
    return Messages.IdClashResolver_CheckboxText;
  }

  @Override
  protected final void replaceAll(Profile target) {
    for (Address a : target.getAddresses()) {
      if (hasDuplicate(a)) {
        renameUntilUnique(a);
      }
    }
  }

  @Override
  protected final void replaceOne() {
    renameUntilUnique(this.address);
  }

  private void renameUntilUnique(Address address) {
    while (hasDuplicate(address)) {
      appendCounter(address);
    }
  }

  /**
   * Exact, case-sensitive name comparison against each address in profileConfig.
   */
  private boolean hasDuplicate(Address address) {
    for (Address other : this.profileConfig.getAddresses()) {
      if (other.getName().equals(address.getName())) {
        return true;
      }
    }
    return false;
  }

  private static void appendCounter(Address address) {
    if (hasCounterSuffix(address.getName())) {
      incrementCounter(address);
    } else {
      address.setName(address.getName() + " (1)");
    }
  }

  private static boolean hasCounterSuffix(String str) {
    return SUFFIX_PATTERN.matcher(str).find();
  }

  private static void incrementCounter(Address address) {
    final Matcher matcher = SUFFIX_PATTERN.matcher(address.getName());
    String newName = address.getName();
    if (matcher.find()) {
      // E.g. "Lamp (9)" becomes "Lamp (10)"; Integer.parseInt throws NumberFormatException for
      // digits beyond the int range.
      newName = matcher.replaceAll("(" + String.valueOf(Integer.parseInt(matcher.group(1)) + 1) + ")");
    }
    address.setName(newName);
  }
}
