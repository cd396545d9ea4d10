package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collections;
import java.util.Set;

/**
 * Configuration for slider controls.
 */
public class SliderConfig extends ControlConfig implements HighlightConfig, TextColorConfig
{
	/** modifiable slider variables */
	public static final Identifier sliderVariable = controlVariable( "slider" ); //$NON-NLS-1$
	/**
	 * The slider has one modifiable variable, so getVariables and getModifiableVariables both
	 * return this same unmodifiable set.
	 */
	public static final Set<Identifier> sliderVariables = Collections.singleton( sliderVariable );

	private boolean useHighlightColor = false;
	private Integer highlightColor = null;
	private boolean useTextColor = false;
	private Integer textColor = null;

	/**
	 * Neither constructor replaces a null here, so this can stay null.
	 */
	private SliderSymbols sliderSymbols;
	/**
	 * The main constructor never leaves this null, but setSliderSequence stores its argument as
	 * given.
	 */
	private EventSequence sliderSequence;

	private Expression sliderExpression;
	/**
	 * Zero means events are sent only on release; see isSliderSendOnReleaseOnly.
	 */
	private int sliderSendInterval;

	/**
	 * Construct a slider configuration.
	 *
	 * @param name name of the slider.
	 * @param label label of the slider.
	 * @param sliderSymbols symbols for the slider.
	 * @param sliderSequence event sequence for the slider.
	 * @param sliderExpression position expression for the slider.
	 * @param sliderSendInterval slider send interval (or zero for only on release events).
	 */
	public SliderConfig( final String name, final LocalizedString label,
			             final SliderSymbols sliderSymbols,
			             final EventSequence sliderSequence,
			             final Expression sliderExpression,
			             final int sliderSendInterval )
	{
		super( name, label );
		this.sliderSymbols = sliderSymbols;
		// A null sequence or expression is replaced by an empty one, so a freshly built config
		// always has both.
		this.sliderSequence = orEmptySequence( sliderSequence );
		this.sliderExpression = orNilExpression( sliderExpression );
		this.sliderSendInterval = sliderSendInterval;
	}

	/**
	 * Construct a slider configuration by copying the settings of another slider.
	 * @param name the name of the slider to use
	 * @param config the original config
	 */
	public SliderConfig( final String name, final SliderConfig config )
	{
		// Symbols are enums and shared as they are. The sequence is rebuilt so that editing the
		// copy's sequence leaves the original untouched.
		super( name, config );
		this.sliderSymbols = config.sliderSymbols;
		this.sliderSequence = new EventSequence();
		this.sliderSequence.addAll( config.sliderSequence );
		// Fails if the source expression is null, which can only happen after
		// setSliderExpression(null).
		this.sliderExpression = config.sliderExpression.copy();
		this.sliderSendInterval = config.sliderSendInterval;
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.SLIDER;
	}

	@Override
	public < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	@Override
	public Set<Identifier> getVariables() { return sliderVariables; }

	@Override
	public Set< Identifier > getModifiableVariables() {	return sliderVariables; }

	@Override
	public String toString() { return "Slider " + super.toString(); } //$NON-NLS-1$

	/**
	 * Get the symbols to use the slider.
	 *
	 * @return the slider symbols.
	 */
	public SliderSymbols getSliderSymbols() { return sliderSymbols; }

	/**
	 * Set the symbols to use the slider.
	 *
	 * @param sliderSymbols symbols for the slider.
	 */
	public void setSliderSymbols( final SliderSymbols sliderSymbols ) { this.sliderSymbols = sliderSymbols; }

	/**
	 * Get the event sequence for the slider.
	 *
	 * @return the event sequence.
	 */
	public EventSequence getSliderSequence() { return sliderSequence; }

	/**
	 * Set the event sequence for the slider.
	 *
	 * @param sliderSequence event sequence for the slider.
	 */
	public void setSliderSequence( final EventSequence sliderSequence ) { this.sliderSequence = sliderSequence; }

	/**
	 * Get the slider position expression.
	 *
	 * @return the slider position expression.
	 */
	public Expression getSliderExpression() { return sliderExpression; }

	/**
	 * Set the slider position expression.
	 *
	 * @param sliderExpression the slider position expression.
	 */
	public void setSliderExpression( final Expression sliderExpression )
	{
		final Expression oldExpression = this.sliderExpression;
		this.sliderExpression = sliderExpression;
		// Listeners are told about a new expression, but changes to symbols and sequence go out
		// without an event.
		firePropertyChange( "sliderExpression", oldExpression, sliderExpression );
	}

	/**
	 * Get the slider send interval.
	 *
	 * @return send interval or zero for only on release.
	 */
	public int getSliderSendInterval() { return sliderSendInterval; }

	/**
	 * Set the slider send interval.
	 *
	 * @param sliderSendInterval send interval or zero for only on release events.
	 */
	public void setSliderSendInterval( final int sliderSendInterval )
	{
		// Boxed so that the call below receives two Integer objects. Setting the same value as
		// before still makes the call.
		final Integer oldInterval = this.sliderSendInterval;
		this.sliderSendInterval = sliderSendInterval;
		firePropertyChange( "sliderSendInterval", oldInterval, sliderSendInterval ); //$NON-NLS-1$
	}

	/**
	 * Get the send on release only flag.
	 *
	 * @return {@code true} if only events for slider release should be sent
	 */
	public boolean isSliderSendOnReleaseOnly()
	{
		// Only exactly zero counts as release-only. A negative interval is not treated as
		// release-only.
		return ( sliderSendInterval == 0 );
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
