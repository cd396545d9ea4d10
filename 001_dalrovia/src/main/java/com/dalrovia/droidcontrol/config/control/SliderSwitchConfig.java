package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Slider switch configuration.
 */
public class SliderSwitchConfig extends SliderConfig implements IndicatorConfig, TextColorConfig
{
	/** modifiable switch variables */
	public static final Identifier switchVariable = controlVariable( "switch" ); //$NON-NLS-1$
	/**
	 * Holds both the inherited slider variable and the switch variable, so subclasses of the
	 * slider see both as modifiable.
	 */
	public static final Set<Identifier> switchVariables = Collections.unmodifiableSet( new HashSet<>( Arrays.asList( sliderVariable, switchVariable ) ) );

	private boolean useActiveHighlightColor = false;
	private Integer activeHighlightColor = null;

	private boolean useInactiveHighlightColor = false;
	private Integer inactiveHighlightColor = null;

	private Integer indicatorColor = null;
	private boolean useIndicatorColor = false;
	private boolean hideIndicator = false;

	/**
	 * The main constructor makes these non-null, but the setters below store null as given.
	 */
	private EventSequence switchSequence;
	private Expression switchExpression;

	/**
	 * Construct a slider switch configuration.
	 *
	 * @param name name of the slider switch.
	 * @param label label of the slider switch.
	 * @param sliderSymbols symbols for the slider switch.
	 * @param sliderSequence event sequence for the slider.
	 * @param sliderExpression position expression for the slider.
	 * @param sliderSendInterval slider send interval (or zero for only on release events).
	 * @param switchSequence the event sequence for the switch.
	 * @param switchExpression the expression for the switch.
	 */
	public SliderSwitchConfig( final String name, final LocalizedString label,
			                   final SliderSymbols sliderSymbols,
			                   final EventSequence sliderSequence,
			                   final Expression sliderExpression,
			                   final int sliderSendInterval,
			                   final EventSequence switchSequence,
			                   final Expression switchExpression )
	{
		// The slider part goes through the slider constructor, which fills in empty defaults the
		// same way as the two lines below.
		super( name, label, sliderSymbols, sliderSequence, sliderExpression, sliderSendInterval );
		this.switchSequence = orEmptySequence( switchSequence );
		this.switchExpression = orNilExpression( switchExpression );
	}

	/**
	 * Copy an {@link SliderSwitchConfig} under a new name.
	 *
	 * @param name the new name.
	 * @param config the original config.
	 */
	public SliderSwitchConfig( final String name, final SliderSwitchConfig config )
	{
		// The slider copy constructor already copies the slider sequence and expression. Only the
		// switch fields are duplicated here.
		super( name, config );
		this.switchSequence = new EventSequence();
		this.switchSequence.addAll( config.switchSequence );
		// Fails if the source switch expression has been set to null.
		this.switchExpression = config.switchExpression.copy();
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.SLIDER_SWITCH;
	}

	@Override
	public final < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	/**
	 * Overrides the slider-only set so that the switch variable is included.
	 */
	@Override
	public Set<Identifier> getVariables() { return switchVariables; }

	@Override
	public Set< Identifier > getModifiableVariables() { return switchVariables; }

	@Override
	public String toString() { return "Slider Switch " + super.toString(); }

	/**
	 * Get the event sequence for switch variables.
	 *
	 * @return the event sequence.
	 */
	public EventSequence getSwitchSequence() { return switchSequence; }

	/**
	 * Set the event sequence for switch variables.
	 *
	 * @param switchSequence the event sequence.
	 */
	public void setSwitchSequence( final EventSequence switchSequence ) { this.switchSequence = switchSequence; }

	/**
	 * Get the expression for determining the switch state and value.
	 *
	 * @return the switch value expression.
	 */
	public Expression getSwitchExpression() { return switchExpression; }

	/**
	 * Set the expression for determining the switch state and value.
	 *
	 * @param switchExpression the switch value expression.
	 */
	public void setSwitchExpression( final Expression switchExpression )
	{
		final Expression oldExpression = this.switchExpression;
		this.switchExpression = switchExpression;
		firePropertyChange( "switchExpression", oldExpression, switchExpression ); //$NON-NLS-1$
	}

	@Override
	public boolean getUseActiveHighlightColor() { return useActiveHighlightColor; }

	@Override
	public void setUseActiveHighlightColor( final boolean value ) { useActiveHighlightColor = value; }

	@Override
	public Integer getActiveHighlightColor() { return activeHighlightColor; }

	@Override
	public void setActiveHighlightColor( final Integer value ) { activeHighlightColor = value; }

	@Override
	public boolean getUseInactiveHighlightColor() { return useInactiveHighlightColor; }

	@Override
	public void setUseInactiveHighlightColor( final boolean value ) { useInactiveHighlightColor = value; }

	@Override
	public Integer getInactiveHighlightColor() { return inactiveHighlightColor; }

	@Override
	public void setInactiveHighlightColor( final Integer value ) { inactiveHighlightColor = value; }

	@Override
	public Integer getIndicatorColor() { return indicatorColor; }

	@Override
	public void setIndicatorColor( final Integer value ) { indicatorColor = value; }

	@Override
	public boolean getUseIndicatorColor() { return useIndicatorColor; }

	@Override
	public void setUseIndicatorColor( final boolean value ) { useIndicatorColor = value; }

	@Override
	public boolean getHideIndicator() { return hideIndicator; }

	@Override
	public void setHideIndicator( final boolean value ) { hideIndicator = value; }
}
