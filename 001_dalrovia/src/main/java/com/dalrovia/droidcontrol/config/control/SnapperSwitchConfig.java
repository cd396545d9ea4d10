package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.Constants;

import java.util.Collections;
import java.util.Set;

/**
 * Configuration of snapper-switches.
 */
@SuppressWarnings( "boxing" )
public class SnapperSwitchConfig extends SnapperConfig implements IndicatorConfig
{
	/** modifiable switch variables */
	public static final Identifier switchVariable = controlVariable( "switch" );
	/**
	 * Contains only the switch variable. The snapper part contributes none, because SnapperConfig
	 * returns an empty set.
	 */
	public static final Set<Identifier> switchVariables = Collections.singleton( switchVariable );

	private boolean useActiveHighlightColor = false;
	private Integer activeHighlightColor = null;

	private boolean useInactiveHighlightColor = false;
	private Integer inactiveHighlightColor = null;

	private EventSequence switchSequence;

	private Expression switchExpression;

	private Integer indicatorColor = null;
	private boolean useIndicatorColor = false;
	private boolean hideIndicator = false;

	/**
	 * Construct a default configuration for a snapper switch.
	 *
	 * @param name name of the snapper switch.
	 * @param label label of the snapper switch.
	 */
	public SnapperSwitchConfig( final String name, final LocalizedString label )
	{
		// Defaults match SnapperConfig's short constructor, plus an empty switch sequence and the
		// NIL constant as the switch expression.
		this( name, label, SliderSymbols.SIGN, EventSequence.create(), EventSequence.create(), 200, EventSequence.create(), Constants.NIL );
	}

	/**
	 * Construct a snapper switch configuration.
	 *
	 * @param name name of the snapper.
	 * @param label label of the snapper.
	 * @param sliderSymbols symbols for the snapper.
	 * @param positiveSequence event sequence for the positive side.
	 * @param negativeSequence event sequence for the negative side.
	 * @param sendInterval send interval.
	 * @param switchSequence  event sequence for the switch.
	 * @param switchExpression switch expression.
	 */
	public SnapperSwitchConfig( final String name, final LocalizedString label,
			                    final SliderSymbols sliderSymbols,
			                    final EventSequence positiveSequence,
			                    final EventSequence negativeSequence,
			                    final int sendInterval,
			                    final EventSequence switchSequence,
			                    final Expression switchExpression )
	{
	    // Null sequences are replaced by empty ones both in the superclass and for the switch
	    // fields.
	    super( name, label, sliderSymbols, positiveSequence, negativeSequence, sendInterval );
	    this.switchSequence = orEmptySequence( switchSequence );
        this.switchExpression = orNilExpression( switchExpression );
	}

	/**
	 * Construct a snapper switch configuration by copying the settings of another snapper switch.
	 *
	 * @param name the name of the snapper to use
	 * @param config the original config
	 */
	public SnapperSwitchConfig( final String name, final SnapperSwitchConfig config )
	{
		// The superclass copies the snapper sequences. This constructor copies only the switch
		// state.
		super( name, config );
		this.switchSequence = new EventSequence();
		this.switchSequence.addAll( config.switchSequence );
		// Fails if the source switch expression has been set to null.
		this.switchExpression = config.switchExpression.copy();
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.SNAPPER_SWITCH;
	}

	/**
	 * Final, so further subclasses cannot change which visitor overload is called.
	 */
	@Override
	public final < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	@Override
	public Set<Identifier> getVariables() { return switchVariables; }

	@Override
	public Set< Identifier > getModifiableVariables() { return switchVariables; }

	@Override
	public String toString() { return "Snapper Switch " + super.toString(); }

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
		// Only the expression setter fires an event. Setting the switch sequence is silent.
		firePropertyChange( "switchExpression", oldExpression, switchExpression ); //$NON-NLS-1$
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
}
