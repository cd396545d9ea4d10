/*
 * Builds a new Eclipse context holding the services a profile editor tab expects, so a tab test
 * can inject its part without the workbench and add its own entries on top.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.LanguageSelection;

/** The entries ProfileEditorPart#postConstruct puts into the context of its tabs. */
public final class EditorTabContext {

	private EditorTabContext() {
	}

	/** A new context holding them for the profile; a test adds what its tab needs beside them. */
	public static IEclipseContext create(Profile profile) {
		IEclipseContext context = EclipseContextFactory.create();
		// The broker is a proxy with no handler, so every call does nothing and a boolean method
		// answers false; events a tab posts reach no one.
		context.set(IEventBroker.class, ScriptedUser.proxy(IEventBroker.class, null));
		context.set(Profile.class, profile);
		context.set(LanguageSelection.class, new LanguageSelection(profile));
		context.set(IdGenerator.class, new IdGenerator());
		// History and ControlFactory are built by injection from this same context, so they see
		// only the entries set above them; moving these lines earlier would hide those entries
		// from their injection.
		context.set(History.class, ContextInjectionFactory.make(History.class, context));
		context.set(ControlFactory.class, ContextInjectionFactory.make(ControlFactory.class, context));
		context.set(DataBindingContext.class, new DataBindingContext());
		context.set(ObservableListCache.class, new ObservableListCache());
		context.set(ObservablesManager.class, new ObservablesManager());
		return context;
	}
}
