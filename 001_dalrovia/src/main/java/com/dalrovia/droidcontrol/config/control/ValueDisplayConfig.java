package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Configuration of a value display.
 */
public class ValueDisplayConfig extends ControlConfig implements TextColorConfig
{
	/** value variables (value must never be written) */
	public static final Identifier valueVariable = controlVariable( "value" ); //$NON-NLS-1$
	/**
	 * The value variable can be read but is never modifiable; getModifiableVariables returns an
	 * empty set.
	 */
	public static final Set<Identifier> valueVariables = Collections.singleton( valueVariable );

	private boolean visibleLabel;
	private Expression valueExpression;
	private LocalizedString valueDescription;
	private LocalizedString unitString;
	private int precision;
	/**
	 * The list passed to the constructor is stored as it is, not copied.
	 */
	private List<ExpressionLabel> displayTexts;

	private boolean useTextColor = false;
	private Integer textColor = null;

	/**
	 * Construct a value display.
	 *
	 * @param name the name of the control.
	 * @param label the label of the control.
	 * @param visibleLabel {@code true} if the label is user-visible.
	 * @param valueExpression the value expression.
	 * @param valueDescription the value description.
	 * @param unitString the unit string.
	 * @param precision the precision of the value.
	 * @param displayTexts text labels for values.
	 */
	public ValueDisplayConfig( final String name, final LocalizedString label,
			                   final boolean visibleLabel, final Expression valueExpression,
			                   final LocalizedString valueDescription,
			                   final LocalizedString unitString, final int precision,
			                   final List<ExpressionLabel> displayTexts )
	{
		super( name, label );
		this.visibleLabel = visibleLabel;
		// Only the expression is replaced by an empty one if null. The description, unit and
		// display texts may stay null.
		this.valueExpression = orNilExpression( valueExpression );
		this.valueDescription = valueDescription;
		this.unitString = unitString;
		this.precision = precision;
		this.displayTexts = displayTexts;
	}

	/**
	 * Construct a value display config by copying the settings of another display.
	 *
	 * @param name the name of the display to use
	 * @param config the original config
	 */
	public ValueDisplayConfig( final String name, final ValueDisplayConfig config )
	{
		super( name, config );
		this.visibleLabel = config.visibleLabel;
		this.valueExpression = config.valueExpression.copy();
		// Throws if the source description or unit are null, even though the getters say null
		// is allowed.
		this.valueDescription = new LocalizedString( config.valueDescription );
		this.unitString = new LocalizedString( config.unitString );
		this.precision = config.precision;
		// A new list, but the ExpressionLabel entries are the same objects as in the source.
		this.displayTexts = config.displayTexts == null ? null : new ArrayList<>( config.displayTexts );
		this.useTextColor = config.useTextColor;
		this.textColor = config.textColor;
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.VALUE_DISPLAY;
	}

	@Override
	public final < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	@Override
	public Set<Identifier> getVariables() { return valueVariables; }

	/**
	 * Empty on purpose, so the value variable is never written.
	 */
	@Override
	public Set< Identifier > getModifiableVariables() {	return Collections.emptySet(); }

	@Override
	public String toString() { return "ValueDisplay " + super.toString(); } //$NON-NLS-1$

	/**
	 * Visible label flag.
	 *
	 * @return {@code true} if the label is user-visible.
	 */
	public boolean isVisibleLabel() { return visibleLabel; }

	/**
	 * Set the visible label flag.
	 *
	 * @param visibleLabel the new flag value.
	 */
	public void setVisibleLabel( final boolean visibleLabel ) { this.visibleLabel = visibleLabel;	}

	/**
	 * Get the value expression.
	 *
	 * @return the expression for determining the value.
	 */
	public Expression getValueExpression() { return valueExpression; }

	/**
	 * Set the value expression.
	 *
	 * @param value the expression for determining the value.
	 */
	public void setValueExpression( final Expression value )
	{
		final Expression oldExpression = valueExpression;
		valueExpression = value;
		// Only the expression and description setters fire events. Unit, precision and texts do
		// not.
		firePropertyChange( "valueExpression", oldExpression, value ); //$NON-NLS-1$
	}

	/**
	 * Get the configured value description string.
	 *
	 * @return the description string, or {@code null} if it has not been configured.
	 */
	public LocalizedString getValueDescription() { return valueDescription; }

	/**
	 * Set the value description.
	 * @param value the value description.
	 */
	public void setValueDescription( final LocalizedString value )
	{
		final LocalizedString oldDescription = this.valueDescription;
		this.valueDescription = value;
		firePropertyChange( "valueDescription", oldDescription, value ); //$NON-NLS-1$
	}

	/**
	 * Get the unit string of the value
	 *
	 * @return the configured value unit string, or {@code null} if no unit string has been configured.
	 */
	public LocalizedString getUnitString() { return unitString; }

	/**
	 * Set the unit string.
	 * @param unitString the unit string.
	 */
	public void setUnitString( final LocalizedString unitString ) { this.unitString = unitString;	}

	/**
	 * Get the precision of the value
	 *
	 * @return the configured precision of the value.
	 */
	public int getPrecision() { return precision; }

	/**
	 * Set the precision of the value
	 * @param value the configured precision of the value.
	 */
	public void setPrecision( final int value) { this.precision = value; }

	/**
	 * Get a list of text-matches for certain value ranges.
	 *
	 * @return the display-text matches.
	 */
	public List<ExpressionLabel> getDisplayTexts() { return displayTexts; }

	/**
	 * Set a list of text-matches for certain values.
	 *
	 * @param value the display-text matches.
	 */
	public void setDisplayTexts( final List<ExpressionLabel> value ) { this.displayTexts = value; }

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
