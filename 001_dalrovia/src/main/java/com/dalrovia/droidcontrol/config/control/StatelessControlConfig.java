package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collections;
import java.util.Set;

/**
 * Controls without any persistent state and without any variables.
 */
public abstract class StatelessControlConfig extends ControlConfig
{
	/**
	 * Constructor.
	 *
	 * @param name name of the control.
	 * @param label label of the control.
	 */
	StatelessControlConfig( final String name, final LocalizedString label )
	{
		// Package-private, so only classes in this package can extend this class.
		super( name, label );
	}

	/**
	 * Copy a {@link StatelessControlConfig}.
	 * @param name the new name.
	 * @param config the original config.
	 */
	StatelessControlConfig( final String name, final StatelessControlConfig config )
	{
		super( name, config );
	}

	/**
	 * Both sets are empty, so these controls have nothing for event sequences to read or write.
	 */
	@Override
	public Set<Identifier> getVariables() { return Collections.emptySet(); }

	@Override
	public Set< Identifier > getModifiableVariables() {	return Collections.emptySet(); }
}
