/*
 * Walks a config and, for each visited id already present in the resolver's usedIds, asks the
 * resolver to give that id's owner a fresh id.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.util.ConfigTraverser;

final class IdClashRenamer extends ConfigTraverser {

  private IdClashResolver clashResolver;

  IdClashRenamer(IdClashResolver clashResolver) {
    this.clashResolver = clashResolver;
  }

  @Override
  protected final void visitId(Object owner, String id) {
    if (clashResolver.usedIds.contains(id)) {
      clashResolver.assignId(owner, id);
    }
  }
}
