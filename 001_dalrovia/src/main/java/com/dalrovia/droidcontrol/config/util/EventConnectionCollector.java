/*
 * Gathers the target addresses of write entries in event sequences into a set owned by the caller;
 * the base class decides which sequences reach visitSequence.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;

import java.util.HashSet;

final class EventConnectionCollector extends SequenceVisitorBase { private final HashSet<Address> connections;
  
  EventConnectionCollector(HashSet<Address> connections) {
    this.connections = connections;
  }

  
  @Override
  protected final void visitSequence(EventSequence sequence)
  {
    for (SequenceEntry entry : sequence)
    {
      // Other entry types are skipped. The set removes repeated addresses.
      if (entry instanceof WriteEntry)
      {
        this.connections.add(((WriteEntry)entry).getAddress());
      }
    }
  }
}
