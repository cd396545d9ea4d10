/*
 * Gathers the addresses a control refers to by calling its public no-argument getters through
 * reflection and walking every Expression and EventSequence they return. The three public methods
 * choose expressions (reads), event sequences (writes) or both. Each call builds a fresh result
 * set and hands it to an AddressCollector visitor that fills it.
 */
package com.dalrovia.droidcontrol.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.EventSequence.EntryType;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.util.AddressCollector;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.expr.Expression;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public final class ControlAddressCollector {

	private final Profile project;

	public ControlAddressCollector(Profile project) {
		this.project = project;
	}

	public final Set<Address> collectAllAddresses(ControlConfig control) {
		return collectAddresses(control, true, true);
	}

	public final Set<Address> collectExpressionAddresses(ControlConfig control) {
		return collectAddresses(control, true, false);
	}

	public final Set<Address> collectEventAddresses(ControlConfig control) {
		return collectAddresses(control, false, true);
	}

	private Set<Address> collectAddresses(ControlConfig control, boolean readAddresses, boolean writeAddresses) {
		Set<Address> result = new HashSet<Address>();
		// The visitor is given the result set, so whatever it gathers there is what this method
		// returns.
		AddressCollector collector = new AddressCollector(project, result);

		for (Method method : control.getClass().getMethods()) {
			if (!Modifier.isPublic(method.getModifiers()) || method.isBridge() || method.isSynthetic())
				continue;

			String methodName = method.getName();
			if (!methodName.startsWith("get"))
				continue;

			int paramCount = method.getParameterTypes().length;
			if (paramCount != 0)
				continue;

			// Matching uses exact class identity, so a getter declared to return a subclass of
			// EventSequence or Expression is skipped.
			Class<?> propertyType = method.getReturnType();

			if (writeAddresses && propertyType == EventSequence.class) {
				EventSequence sequence = (EventSequence) invokeGetter(method, control);
				collectFromSequence(collector, sequence);
			} else if (readAddresses && propertyType == Expression.class) {
				Expression expression = (Expression) invokeGetter(method, control);
				collectFromExpression(collector, expression);
			}
		}

		return result;
	}

	private static Object invokeGetter(Method getter, ControlConfig control) {
		try {
			// Any reflective failure, including an exception thrown inside the getter, is rethrown
			// as IllegalStateException with the cause attached.
			return getter.invoke(control);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void collectFromSequence(AddressCollector collector, EventSequence sequence) {
		for (SequenceEntry entry : sequence) {
			// Only write entries count: both the target address and any addresses read by the
			// value expression; other entry types are skipped.
			if (entry.getEntryType() == EntryType.WRITE) {
				WriteEntry write = (WriteEntry) entry;
				collector.addAddress(write.getAddress());
				collectFromExpression(collector, write.getExpression());
			}
		}
	}

	private static void collectFromExpression(AddressCollector collector, Expression ex) {
		// A null expression adds nothing.
		if (ex != null)
			ex.accept(collector);
	}

}
