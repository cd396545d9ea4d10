package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collections;
import java.util.Set;

/**
 * Configuration for snapper controls.
 */
public class SnapperConfig extends ControlConfig implements HighlightConfig, TextColorConfig
{
	/**
	 * These duplicate the slider's colour fields, because SnapperConfig does not extend
	 * SliderConfig.
	 */
	private boolean useHighlightColor = false;
	private Integer highlightColor = null;
	private boolean useTextColor = false;
	private Integer textColor = null;

	private SliderSymbols sliderSymbols;

	private EventSequence positiveSequence;
	private EventSequence negativeSequence;
	/**
	 * The short constructor sets this to 200. Unlike the slider, zero has no special meaning in
	 * this class.
	 */
	private int sendInterval;

	/**
	 * Construct a default snapper configuration.
	 *
	 * @param name name of the snapper.
	 * @param label label of the snapper.
	 */
	public SnapperConfig( final String name, final LocalizedString label )
	{
		// Defaults are sign symbols, two empty sequences and an interval of 200.
		this( name, label, SliderSymbols.SIGN, EventSequence.create(), EventSequence.create(), 200 );
	}

	/**
	 * Construct a snapper configuration.
	 *
	 * @param name name of the snapper.
	 * @param label label of the snapper.
	 * @param sliderSymbols symbols for the snapper.
	 * @param positiveSequence event sequence for the positive side.
	 * @param negativeSequence event sequence for the negative side.
	 * @param sendInterval send interval.
	 */
	public SnapperConfig( final String name, final LocalizedString label,
			              final SliderSymbols sliderSymbols,
			              final EventSequence positiveSequence,
			              final EventSequence negativeSequence,
			              final int sendInterval )
	{
		super( name, label );
		this.sliderSymbols = sliderSymbols;
		// A null sequence for either side is replaced by an empty one.
		this.positiveSequence = orEmptySequence( positiveSequence );
		this.negativeSequence = orEmptySequence( negativeSequence );
		this.sendInterval = sendInterval;
	}

	/**
	 * Construct a snapper configuration by copying the settings of another snapper.
	 * @param name the name of the snapper to use
	 * @param config the original config
	 */
	public SnapperConfig( final String name, final SnapperConfig config )
	{
		super( name, config );
		this.sliderSymbols = config.sliderSymbols;
		// The two sides each get their own new sequence, so editing either side of the copy does
		// not change the original.
		this.positiveSequence = new EventSequence();
		this.positiveSequence.addAll( config.positiveSequence );
		this.negativeSequence = new EventSequence();
		this.negativeSequence.addAll( config.negativeSequence );
		this.sendInterval = config.sendInterval;
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.SNAPPER;
	}

	@Override
	public < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	/**
	 * A snapper exposes no variables at all.
	 */
	@Override
	public Set<Identifier> getVariables() { return Collections.emptySet(); }

	@Override
	public Set< Identifier > getModifiableVariables() {	return Collections.emptySet(); }

	/**
	 * Uses the same "Slider" prefix as SliderConfig.
	 */
	@Override
	public String toString() { return "Slider " + super.toString(); } //$NON-NLS-1$

	/**
	 * Get the symbols to use the snapper.
	 *
	 * @return the snapper symbols.
	 */
	public SliderSymbols getSliderSymbols() { return sliderSymbols; }

	/**
	 * Set the symbols to use the snapper.
	 *
	 * @param sliderSymbols symbols for the snapper.
	 */
	public void setSliderSymbols( final SliderSymbols sliderSymbols ) { this.sliderSymbols = sliderSymbols; }

	/**
	 * Get the event sequence for the positive side of the snapper.
	 *
	 * @return the event sequence.
	 */
	public EventSequence getSnapperPositiveSequence() { return positiveSequence; }

	/**
	 * Set the event sequence for the positive side of the snapper.
	 *
	 * @param positiveSequence event sequence for the positive side.
	 */
	public void setSnapperPositiveSequence( final EventSequence positiveSequence ) { this.positiveSequence = positiveSequence; }

	/**
	 * Get the event sequence for the negative side of the snapper.
	 *
	 * @return the event sequence.
	 */
	public EventSequence getSnapperNegativeSequence() { return negativeSequence; }

	/**
	 * Set the event sequence for the negative side of the snapper.
	 *
	 * @param negativeSequence event sequence for the negative side.
	 */
	public void setSnapperNegativeSequence( final EventSequence negativeSequence ) { this.negativeSequence = negativeSequence; }

	/**
	 * Get the send interval for the snapper.
	 *
	 * @return the send interval.
	 */
	public int getSnapperSendInterval() { return sendInterval; }

	/**
	 * Set the send interval for the snapper.
	 *
	 * @param sendInterval the send interval.
	 */
	public void setSnapperSendInterval( final int sendInterval )
	{
		final Integer oldInterval = this.sendInterval;
		this.sendInterval = sendInterval;
		// Only the interval fires a change event. The sequence and symbol setters here do not.
		firePropertyChange( "snapperSendInterval", oldInterval, sendInterval ); //$NON-NLS-1$
	}

	@Override
	public boolean getUseHighlightColor() { return useHighlightColor; }

	@Override
	public void setUseHighlightColor( final boolean value ) { useHighlightColor = value; }

	@Override
	public Integer getHighlightColor() { return highlightColor; }

	@Override
	public void setHighlightColor( final Integer value ) { highlightColor = value; }

	@Override
	public boolean getUseTextColor()
	{
		return useTextColor;
	}

	@Override
	public void setUseTextColor( final boolean value )
	{
		useTextColor = value;
	}

	@Override
	public Integer getTextColor()
	{
		return textColor;
	}

	@Override
	public void setTextColor( final Integer value )
	{
		textColor = value;
	}
}
