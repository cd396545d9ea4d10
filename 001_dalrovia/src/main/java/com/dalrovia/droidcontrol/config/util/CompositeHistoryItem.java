/*
 * Groups undoable operations into one history step, and also offers static helpers that gather the
 * connections a profile's controls refer to. collectConnections fills one shared address set,
 * first from expressions and then from event sequences that write to addresses, and then maps each
 * address to its connection config. Because sets are used, duplicates collapse at both stages.
 * canExecute drops the operations that report they cannot execute, so any later undo or redo only
 * touches the ones that remain.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.history.Operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CompositeHistoryItem
  implements Operation
{
  /**
   * Adds to the caller's set and returns that same set. The loop runs only when the profile and
   * its connection config list are non-null; otherwise the set comes back unchanged.
   */
  public static HashSet<Address> collectExpressionConnections(Profile profile, HashSet<Address> addresses)
  {
    ExpressionConnectionCollector collector = new ExpressionConnectionCollector(profile, addresses);

    if ((profile != null) && (profile.getConnectionConfigs() != null))
    {
      for (ControlConfig value : profile.getControlConfigs()) {
        collector.accept(value);
      }
    }

    
    return addresses;
  }

  
  /**
   * There is no null check here, so a null profile throws a NullPointerException when its control
   * configs are read.
   */
  public static HashSet<Address> collectEventConnections(Profile profile, HashSet<Address> addresses)
  {
    EventConnectionCollector collector = new EventConnectionCollector(addresses);

    for (ControlConfig value : profile.getControlConfigs()) {
      collector.accept(value);
    }
    
    return addresses;
  }

  
  /**
   * Connections are collected from addresses, so two addresses that share an equal connection
   * config yield one entry.
   */
  public static HashSet<ConnectionConfig> collectConnections(Profile profile)
  {
    HashSet<Address> addresses = new HashSet<>();

    
    collectExpressionConnections(profile, addresses);
    collectEventConnections(profile, addresses);

    HashSet<ConnectionConfig> connections = new HashSet<>();
    
    for (Address addr : addresses)
    {
      connections.add(addr.getConnectionConfig());
    }

    return connections;
  }

  private final ArrayList<Operation> entries = new ArrayList<Operation>();

  public CompositeHistoryItem() {}
  
  public CompositeHistoryItem(Operation entry) {
    this.entries.add(entry);
  }

  public CompositeHistoryItem(Operation... entries) {
    // all operations are taken, in order
    for (int i = 0; i < entries.length; i++) {
      this.entries.add(entries[i]);
    }
  }

  public final void add(Operation entry) {
    this.entries.add(entry);
  }

  @Override
  public final boolean canExecute() {
    Iterator<Operation> i = this.entries.iterator();
    
    while (i.hasNext())
    {
      Operation entry = i.next();
      
      if (!entry.canExecute()) {
        // Removing through the iterator avoids a ConcurrentModificationException. Dropped entries
        // are gone for good, so undo and redo skip them from then on.
        i.remove();
      }
    } 

    if (!this.entries.isEmpty())
    {
      return true;
    }
    
    return false;
  }

  @Override
  public final void undo()
  {
    // Runs in reverse: with entries A then B, undo calls B.undo and then A.undo, so later steps
    // are reverted before the earlier ones they followed.
    for (int i = this.entries.size() - 1; i >= 0; i--)
    {
      Operation entry = this.entries.get(i);
      entry.undo();
    } 
  }

  @Override
  public final void redo()
  {
    for (Operation entry : this.entries)
    {
      entry.redo();
    }
  }
}
