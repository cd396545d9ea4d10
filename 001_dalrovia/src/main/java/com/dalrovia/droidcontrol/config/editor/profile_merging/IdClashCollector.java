/*
 * Walks a config and records each id it visits in the resolver's shared usedIds list, which
 * IdClashRenamer and assignId later consult.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.util.ConfigTraverser;

final class IdClashCollector extends ConfigTraverser {

  private IdClashResolver clashResolver;

  IdClashCollector(IdClashResolver clashResolver) {
    this.clashResolver = clashResolver;
  }

  @Override
  protected final void visitId(Object owner, String id) {
    clashResolver.usedIds.add(id);
  }
}
