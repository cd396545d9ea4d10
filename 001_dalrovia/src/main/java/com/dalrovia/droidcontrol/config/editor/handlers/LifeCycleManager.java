/*
 * Hooks into the workbench lifecycle to restore and persist the main window layout in one
 * preference node. At startup it builds the save and close handlers by injection, subscribes two
 * event handlers and creates the service discovery singleton. Before the model is shown,
 * processAdditions applies stored window bounds, maximized state, help part visibility and the
 * sash's order, orientation and weights. Before the model is saved, preSave clears the node and
 * writes the same keys back. The sash is handled only when the window's single child is a sash
 * container.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.dialogs.ServiceDiscovery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainerElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindowElement;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.osgi.service.event.EventHandler;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LifeCycleManager {

	private static final Logger LOG = LoggerFactory.getLogger(LifeCycleManager.class);

	ISaveHandler saveHandler;
	IWindowCloseHandler closeHandler;


	/**
	 * Backing node for every key read in processAdditions and written in preSave; the keys are
	 * grouped under window., help. and sash. prefixes.
	 */
	@Inject
	@Preference(nodePath = "com.dalrovia.droidcontrol.config.editor.modelState")
	private IEclipsePreferences preferences;

	@Inject
	EModelService modelService;

	final HashSet<MWindow> windows = new HashSet<MWindow>();

	private final EventHandler contextHandler = new WindowContextHandler(this);

	private final EventHandler activeHandler = new PartSelectionHandler();

	@PostContextCreate
	public void startup(final IEclipseContext context, final IEventBroker broker) {
		LOG.info("Starting editor version {}.", ProfileEditorPlugin.getVersion());
		LOG.debug("Command line args: {}", Arrays.asList(Platform.getCommandLineArgs()));

		// ContextInjectionFactory.make instantiates each class and fills its injected fields from
		// the given context, so the handlers see the application's services.
		saveHandler = ContextInjectionFactory.make(PartSaveHandler.class, context);
		closeHandler = ContextInjectionFactory.make(WindowCloseHandler.class, context);

		// The trailing wildcard matches every context change topic under this prefix; the second
		// subscription fires on each part activation.
		broker.subscribe("org/eclipse/e4/ui/model/ui/Context/context/*", contextHandler);
		broker.subscribe("org/eclipse/e4/ui/LifeCycle/activate", activeHandler);
		ServiceDiscovery.getInstance();
	}

	@ProcessAdditions
	public void processAdditions(final MApplication application) {
		final MWindow window = findWindow(application);
		if (window != null) {
			// Each stored value falls back to the model's current value, so on a first start with
			// an empty node only the minimum size can change anything.
			window.setX(preferences.getInt("window.x", window.getX()));
			window.setY(preferences.getInt("window.y", window.getY()));
			// Enforces a floor of 800 by 600: a stored width of 640 becomes 800, while a stored
			// 1024 stays 1024.
			window.setWidth(Math.max(preferences.getInt("window.width", window.getWidth()), 800));
			window.setHeight(Math.max(preferences.getInt("window.height", window.getHeight()), 600));

			final List<String> windowTags = window.getTags();
			// Removed first so the tag appears at most once and is absent when the stored flag is
			// false or missing.
			windowTags.remove("shellMaximized");
			if (preferences.getBoolean("window.maximized", false)) {
				windowTags.add("shellMaximized");
			}
		}

		final MPart helpPart = findHelpPart(application);
		// With no stored key the part's own flag is the default, so a rendered help part is hidden
		// only by a saved false; its parent container is hidden along with it.
		if (helpPart != null && !preferences.getBoolean("help.toBeRendered", helpPart.isToBeRendered())) {
			helpPart.setToBeRendered(false);
			helpPart.getParent().setToBeRendered(false);
		}

		final MPartSashContainer sashContainer = findSashContainer(application);
		if (sashContainer != null) {
			final List<MPartSashContainerElement> oldChildElements = sashContainer.getChildren();
			// With children [info, help] and a stored help|info, remove(1) returns help and add(0,
			// …) yields [help, info]; any other stored value keeps the model order.
			if (preferences.get("sash.order", "info|help").equals("help|info")) {
				// Default expects info part on top of help part.
				oldChildElements.add(0, oldChildElements.remove(1));
			}
			sashContainer.setHorizontal(
					preferences.getBoolean("sash.horizontal", sashContainer.isHorizontal()));

			// Weights are positional: sash.weight1 goes to whichever child is first after
			// reordering, matching how preSave writes them.
			final MPartSashContainerElement childElement1 = oldChildElements.get(0);
			final MPartSashContainerElement childElement2 = oldChildElements.get(1);
			childElement1.setContainerData(preferences.get("sash.weight1", childElement1.getContainerData()));
			childElement2.setContainerData(preferences.get("sash.weight2", childElement2.getContainerData()));
		}
	}

	@PreSave
	public void preSave(final MApplication application) {
		try {
			// Clearing first drops keys from an earlier run, such as sash keys when the sash no
			// longer has the expected shape.
			preferences.clear();

			final MWindow window = findWindow(application);
			if (window != null) {
				preferences.putInt("window.x", window.getX());
				preferences.putInt("window.y", window.getY());
				preferences.putInt("window.width", window.getWidth());
				preferences.putInt("window.height", window.getHeight());
				preferences.putBoolean("window.maximized", window.getTags().contains("shellMaximized"));
			}

			final MPart helpPart = findHelpPart(application);
			if (helpPart != null) {
				preferences.putBoolean("help.toBeRendered", helpPart.isToBeRendered());
			}

			final MPartSashContainer sashContainer = findSashContainer(application);
			if (sashContainer != null) {
				final List<MPartSashContainerElement> childElements = sashContainer.getChildren();
				if (childElements.size() == 2) {
					// Two child elements are expected in specific order
					final MPartSashContainerElement childElement1 = childElements.get(0);
					final MPartSashContainerElement childElement2 = childElements.get(1);

					final String sashOrder;
					// The order is found by searching each child's subtree for the part ids, so a
					// part nested inside a stack still counts.
					if (containsInfoPart(childElement1) && containsHelpPart(childElement2)) {
						sashOrder = "info|help";
					} else
						if (containsHelpPart(childElement1) && containsInfoPart(childElement2)) {
						sashOrder = "help|info";
					} else {
						// Unexpected elements in sash -> no layout tracking for sash...
						preferences.flush();
						// The window and help keys written above are already flushed, and no sash
						// keys are stored, so the next start keeps the model's own sash layout.
						return;
					}
					preferences.put("sash.order", sashOrder);
					preferences.putBoolean("sash.horizontal", sashContainer.isHorizontal());
					preferences.put("sash.weight1", childElement1.getContainerData());
					preferences.put("sash.weight2", childElement2.getContainerData());
				}
			}

			preferences.flush();
		} catch (final BackingStoreException ex) {
			LOG.warn("Error saving model state", ex);
		}
	}


	private boolean containsInfoPart(final MUIElement element) {
		return modelService.find("com.dalrovia.droidcontrol.config.editor.part.info", element) != null;
	}

	private boolean containsHelpPart(final MUIElement element) {
		return modelService.find("com.dalrovia.droidcontrol.config.editor.part.help", element) != null;
	}

	private MWindow findWindow(final MApplication application) {
		return (MWindow) modelService.find("com.dalrovia.droidcontrol.config.editor.window", application);
	}

	private MPart findHelpPart(final MApplication application) {
		return (MPart) modelService.find("com.dalrovia.droidcontrol.config.editor.part.help", application);
	}

	private MPartSashContainer findSashContainer(final MApplication application) {
		final MWindow window = findWindow(application);
		if (window == null) {
			return null;
		}

		final List<MWindowElement> windowElements = window.getChildren();
		// Requires exactly one child that is a sash container; returning null turns off sash
		// handling in both processAdditions and preSave.
		if (windowElements.size() != 1 || !(windowElements.get(0) instanceof MPartSashContainer)) {
			// Unexpected root element in window -> no layout tracking for sash...
			return null;
		}

		return (MPartSashContainer) windowElements.get(0);
	}
}
