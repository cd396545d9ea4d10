package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collections;
import java.util.Set;

/**
 * Switch configuration.
 */
public class SwitchConfig extends ControlConfig implements IndicatorConfig, TextColorConfig
{
	/** modifiable switch variables */
	public static final Identifier switchVariable = controlVariable( "switch" ); //$NON-NLS-1$
	/**
	 * The single switch variable is both readable and modifiable.
	 */
	public static final Set<Identifier> switchVariables = Collections.singleton( switchVariable );

	private boolean useActiveHighlightColor = false;
	private Integer activeHighlightColor = null;

	private boolean useInactiveHighlightColor = false;
	private Integer inactiveHighlightColor = null;

	private Integer indicatorColor = null;
	private boolean useIndicatorColor = false;
	private boolean hideIndicator = false;

	private boolean useTextColor = false;
	private Integer textColor = null;

	private EventSequence switchSequence;
	private Expression switchExpression;

	/**
	 * Construct a switch configuration.
	 *
	 * @param name name of the switch.
	 * @param label the label for the switch.
	 * @param sequence the event sequence of the switch.
	 * @param expression the switch value expression.
	 */
	public SwitchConfig( final String name, final LocalizedString label,
			             final EventSequence sequence, final Expression expression )
	{
		super( name, label );
		// A null sequence or expression becomes empty, so getters return non-null until a setter
		// stores null.
		this.switchSequence = orEmptySequence( sequence );
		this.switchExpression = orNilExpression( expression );
	}

	/**
	 * Construct a switch configuration by copying the settings of another switch.
	 *
	 * @param name the name of the switch to use
	 * @param config the original config
	 */
	public SwitchConfig( final String name, final SwitchConfig config )
	{
		super( name, config );
		// The new sequence gets the source's entries copied in, so the two configs do not share
		// one sequence object.
		this.switchSequence = new EventSequence();
		this.switchSequence.addAll( config.switchSequence );
		// Fails if the source expression has been set to null.
		this.switchExpression = config.switchExpression.copy();
		this.useActiveHighlightColor = config.useActiveHighlightColor;
		this.activeHighlightColor = config.activeHighlightColor;
		this.useInactiveHighlightColor = config.useInactiveHighlightColor;
		this.inactiveHighlightColor = config.inactiveHighlightColor;
		this.indicatorColor = config.indicatorColor;
		this.useIndicatorColor = config.useIndicatorColor;
		this.hideIndicator = config.hideIndicator;
		this.useTextColor = config.useTextColor;
		this.textColor = config.textColor;
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.SWITCH;
	}

	@Override
	public final < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	@Override
	public Set<Identifier> getVariables() { return switchVariables; }

	@Override
	public Set< Identifier > getModifiableVariables() {	return switchVariables; }

	@Override
	public String toString() { return "Switch " + super.toString(); } //$NON-NLS-1$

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
	 * @param value the switch value expression.
	 */
	public void setSwitchExpression( final Expression value )
	{
		final Expression oldExpression = switchExpression;
		switchExpression = value;
		// Listeners receive the old and new expressions. The sequence and colour setters fire
		// nothing.
		firePropertyChange( "switchExpression", oldExpression, value ); //$NON-NLS-1$
	}

	/**
	 * Get the flag to use the configured active highlight color.
	 *
	 * @return {@code true} to use the configured active highlight color.
	 */
	@Override
	public boolean getUseActiveHighlightColor() { return useActiveHighlightColor; }

	/**
	 * Set the flag to use the configured active highlight color.
	 *
	 * @param value the new flag value.
	 */
	@Override
	public void setUseActiveHighlightColor( final boolean value ) { this.useActiveHighlightColor = value; }

	/**
	 * Get the active highlight color.
	 *
	 * @return the configured color, or {@code null} if the color should not be used.
	 */
	@Override
	public Integer getActiveHighlightColor() { return activeHighlightColor; }

	/**
	 * Set the active highlight color.
	 *
	 * @param value the new color, or {@code null} to disable the color.
	 */
	@Override
	public void setActiveHighlightColor( final Integer value ) { this.activeHighlightColor = value; }

	/**
	 * Get the flag to use the configured inactive highlight color.
	 *
	 * @return {@code true} to use the configured inactive highlight color.
	 */
	@Override
	public boolean getUseInactiveHighlightColor() { return useInactiveHighlightColor; }

	/**
	 * Set the flag to use the configured inactive highlight color.
	 *
	 * @param value the new flag value.
	 */
	@Override
	public void setUseInactiveHighlightColor( final boolean value ) { this.useInactiveHighlightColor = value; }

	/**
	 * Get the inactive highlight color.
	 *
	 * @return the configured color, or {@code null} if the color should not be used.
	 */
	@Override
	public Integer getInactiveHighlightColor() { return inactiveHighlightColor; }

	/**
	 * Set the inactive highlight color.
	 *
	 * @param value the new color, or {@code null} to disable the color.
	 */
	@Override
	public void setInactiveHighlightColor( final Integer value ) { this.inactiveHighlightColor = value; }

	/**
	 * Get the indicator text color
	 *
	 * @return the configured color, or {@code null} if no indicator color is used.
	 */
	@Override
	public Integer getIndicatorColor() { return indicatorColor; }

	/**
	 * Set the indicator text color
	 *
	 * @param value the new color, or {@code null} to disable indicator color.
	 */
	@Override
	public void setIndicatorColor( final Integer value ) { this.indicatorColor = value; }

	/**
	 * Get if the indicator text color is used
	 *
	 * @return {@code true} if an indicator color is used.
	 */
	@Override
	public boolean getUseIndicatorColor() { return useIndicatorColor; }

	/**
	 * Set the flag for indicator color usage
	 *
	 * @param value the new flag value.
	 */
	@Override
	public void setUseIndicatorColor( final boolean value ) { this.useIndicatorColor = value; }

	/**
	 * Get the flag to show or hide the indicator.
	 *
	 * @return {@code true} to hide the indicator.
	 */
	@Override
	public boolean getHideIndicator() { return hideIndicator; }

	/**
	 * Set the flag to show or hide the indicator.
	 *
	 * @param value the new flag value.
	 */
	@Override
	public void setHideIndicator( final boolean value ) { this.hideIndicator = value; }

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
