package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;

/**
 * Specialized {@link ExpressionSequence} that consists of two different sequences for the true and false branch
 * of the generated script.
 */
final class EventSequencePair extends ExpressionSequence {
  private final EventSequence trueSequence;
  private final EventSequence falseSequence;


  /**
   * Constructor.
   *
   * @param trueSequence Script sequence to execute if the evaluated expression is <code>true</code>, or
   *        <code>null</code>.
   * @param falseSequence Script sequence to execute if the evaluated expression is <code>false</code>, or
   *        <code>null</code>.
   */
  public EventSequencePair(EventSequence trueSequence, EventSequence falseSequence) {
    // The base expression and sequence are always null; callers use the two branch sequences
    // instead.
    super(null, null);

    this.trueSequence = trueSequence;
    this.falseSequence = falseSequence;
  }


  /**
   * @return {@link #trueSequence}.
   */
  public final EventSequence getTrueSequence() {
    // May be null when no address was selected.
    return trueSequence;
  }

  /**
   * @return {@link #falseSequence}.
   */
  public final EventSequence getFalseSequence() {
    return falseSequence;
  }
}
