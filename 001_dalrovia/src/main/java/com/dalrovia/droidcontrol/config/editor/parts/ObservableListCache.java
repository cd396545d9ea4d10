/*
 * Lazily creates one observable list per model object and returns the same list on later calls,
 * keeping each kind in its own identity-keyed map. Most lists wrap the model collection with
 * WritableList, so edits through them change the configuration directly. Connections, addresses
 * and controls are instead filtered and sorted copies, and a CollectionSyncListener pushes their
 * changes to the source collection. The read-only grid child view and the scene target list are
 * derived lists kept current by listeners. dispose releases the cached lists and the layout
 * registry.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SingleEntryComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;
import com.dalrovia.droidcontrol.config.layout.LayoutConstraints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

public class ObservableListCache {
	
	/**
	 * Identity maps: two model objects that are equal but distinct get separate lists, and a
	 * lookup only hits when the same instance is passed again.
	 */
	private final Map<Profile, IObservableList<ConnectionConfig>> connectionLists = new IdentityHashMap<>();
	/**
	 * Keyed by connection alone. The profile argument of observeAddresses is read only when the
	 * list is first created.
	 */
	private final Map<ConnectionConfig, IObservableList<Address>> addressLists = new IdentityHashMap<>();
	private final Map<Profile, IObservableList<ControlConfig>> controlLists = new IdentityHashMap<>();
	private final Map<EventSequence, IObservableList<SequenceEntry>> eventLists = new IdentityHashMap<>();
	private final Map<Profile, IObservableList<Section>> sectionLists = new IdentityHashMap<>();
	private final Map<Section, IObservableList<Room>> roomLists = new IdentityHashMap<>();
	private final Map<Room, IObservableList<RoomLayout>> roomLayoutLists = new IdentityHashMap<>();
	private final Map<RoomLayout, IObservableList<PageLayoutComponent>> layoutTargetLists = new IdentityHashMap<>();
	/**
	 * Holds the entry lists of single-entry components, looked up per constraints class.
	 */
	private final LayoutEntryRegistry layoutCache = new LayoutEntryRegistry();
	/**
	 * Full writable entry lists of grid layouts. These are also the source that the filtered views
	 * in layoutEntryViews listen to.
	 */
	private final Map<GridLayoutComponent, IObservableList<GridLayoutEntry>> layoutEntryLists = new IdentityHashMap<>();
	/**
	 * Read-only views without ControlElementComponent entries, built by
	 * observeChildren(GridLayoutComponent).
	 */
	private final Map<GridLayoutComponent, IObservableList<GridLayoutEntry>> layoutEntryViews = new IdentityHashMap<>();
	/**
	 * Resolved target controls per scene button, derived from its target ids.
	 */
	private final Map<SceneButtonConfig, IObservableList<ControlConfig>> sceneButtonTargetLists = new IdentityHashMap<>();
	private final Map<ValueDisplayConfig, IObservableList<ExpressionLabel>> displayTextLists = new IdentityHashMap<>();

	public final IObservableList<ConnectionConfig> observeConnections(final Profile profile) {
		IObservableList<ConnectionConfig> list = connectionLists.get(profile);
		if (list == null) {
			// A sorted copy rather than a wrapper, so the display order does not reorder the
			// profile's own list.
			list = sortedList(profile.getConnectionConfigs(), null, new ConnectionNameComparator());
			connectionLists.put(profile, list);
		}
		return list;
	}
	
	public final IObservableList<Address> observeAddresses(final Profile profile, final ConnectionConfig connection) {
		IObservableList<Address> list = addressLists.get(connection);
		if (list == null) {
			// Keeps only the addresses whose connection is this exact instance, then sorts them
			// with NameComparator.
			list = sortedList(profile.getAddresses(), new ConnectionMatcher(connection), new NameComparator());
			addressLists.put(connection, list);
		}
		return list;
	}
	
	public final IObservableList<ControlConfig> observeControls(final Profile profile) {
		IObservableList<ControlConfig> list = controlLists.get(profile);
		if (list == null) {
			list = sortedList(profile.getControlConfigs(), null, new LabelComparator());
			controlLists.put(profile, list);
		}
		return list;
	}
	
	public final IObservableList<SequenceEntry> observe(final EventSequence eventSequence) {
		IObservableList<SequenceEntry> list = eventLists.get(eventSequence);
		if (list == null) {
			// The sequence itself is passed as the list to wrap, so edits through the observable
			// change the sequence.
			list = new WritableList<>(eventSequence, SequenceEntry.class);
			eventLists.put(eventSequence, list);
		}
		return list;
	}
	
	public final IObservableList<Section> observeSections(final Profile profile) {
		IObservableList<Section> list = sectionLists.get(profile);
		if (list == null) {
			// Wraps the profile's section list, so adding or removing through the observable
			// changes the profile.
			list = new WritableList<>(profile.getSections(), Section.class);
			sectionLists.put(profile, list);
		}
		return list;
	}
	
	public final IObservableList<Room> roomList(final Section section) {
		IObservableList<Room> list = roomLists.get(section);
		if (list == null) {
			list = new WritableList<>(section.getRooms(), Room.class);
			roomLists.put(section, list);
		}
		return list;
	}
	
	public final IObservableList<RoomLayout> observeChildren(final Room room) {
		IObservableList<RoomLayout> list = roomLayoutLists.get(room);
		if (list == null) {
			ArrayList<RoomLayout> layouts = room.getRoomLayouts();
			// Sorts the model list in place by RoomLayout's natural order before wrapping it, so
			// the stored configuration takes that order as well; zero or one layout needs no sort.
			if (layouts.size() > 1) {
				// Sort layouts
				RoomLayout[] array = layouts.toArray(new RoomLayout[layouts.size()]);
				Arrays.sort(array);
				layouts.clear();
				layouts.addAll(Arrays.asList(array));
				
			}
			list = new WritableList<>(layouts, RoomLayout.class);
			roomLayoutLists.put(room, list);
		}
		return list;
	}
	
	public final IObservableList<PageLayoutComponent> getLayoutElements(final RoomLayout layout) {
		IObservableList<PageLayoutComponent> list = layoutTargetLists.get(layout);
		if (list == null) {
			list = new WritableList<>(layout.getLayoutItems(), PageLayoutComponent.class);
			layoutTargetLists.put(layout, list);
		}
		return list;
	}
	
	public final <T extends LayoutConstraints> IObservableList<LayoutEntry<T>> observeEntries(final SingleEntryComponent<T> container) {
		// Looks up the registry by the runtime class of the container's current constraints. The
		// cast is unchecked.
		return layoutCache.getEntries((Class<T>) container.getLayoutConstraints().getClass(), container);
	}
	
	/**
	 * A read-only view without ControlElementComponent entries, kept current by a listener on the full entry
	 * list.
	 */
	public final IObservableList<GridLayoutEntry> observeChildren(final GridLayoutComponent layout) {
		IObservableList<GridLayoutEntry> list = layoutEntryViews.get(layout);
		if (list == null) {
			// Collect the entries that are not layout controls
			IObservableList<GridLayoutEntry> entryList = observeEntries(layout);
			WritableList<GridLayoutEntry> allEntries = new WritableList<>();
			// Fills the new list once here; after that, LayoutListChangeHandler keeps it in step
			// with entryList.
			copyVisibleEntries(entryList, allEntries);
			entryList.addListChangeListener(new LayoutListChangeHandler(
					this, allEntries, entryList));
			
			// Wrapped as unmodifiable, so entries are added and removed through observeEntries
			// rather than through this view.
			list =
					Observables.unmodifiableObservableList(allEntries);
			layoutEntryViews.put(layout, list);
		}
		return list;
	}
	
	public final IObservableList<GridLayoutEntry> observeEntries(final GridLayoutComponent layout) {
		IObservableList<GridLayoutEntry> list = layoutEntryLists.get(layout);
		if (list == null) {
			list = new WritableList<>(layout.getLayoutEntries(), GridLayoutEntry.class);
			layoutEntryLists.put(layout, list);
		}
		return list;
	}
	
	/**
	 * Adds only entries whose target is not a ControlElementComponent; the target list is not cleared first.
	 */
	static void copyVisibleEntries(final IObservableList<GridLayoutEntry> entryList,
			final IObservableList<GridLayoutEntry> allEntries) {
		
		// Keeps the entry order. For example, entries [A, B, C] where B's component is a
		// ControlElementComponent add A and C. Existing contents stay, so a caller rebuilding the
		// list must clear it first.
		for (GridLayoutEntry entry : entryList) {
			GridLayoutEntry visibleEntry = entry;
			Object target = visibleEntry.getComponent();
			
			// If the target is a ControlElementComponent, skip the entry
			if (target instanceof ControlElementComponent) {
				continue;
			}
			
			allEntries.add(visibleEntry);
		}
	}

	public final IObservableList<ControlConfig> observeSceneTargets(final Profile profile,
			final SceneButtonConfig config) {
		
		IObservableList<ControlConfig> list = sceneButtonTargetLists.get(config);
		if (list == null) {
			// Copies the ids once, at creation. The listener receives this copy together with the
			// config.
			final List<String> targetIds = new ArrayList<>(config.getTargetControlIds());
			final List<ControlConfig> targetConfigs = new ArrayList<>();
			for (String targetControlId : targetIds) {
				// Resolves each id to a control, dropping ids with no match: ids [a, x, b] with no
				// control x give [a, b]. An id that appears twice yields the control twice.
				final ControlConfig targetControl = findControlById(profile, targetControlId);
				if (targetControl != null) {
					targetConfigs.add(targetControl);
				}
			}
			list = new WritableList<>(targetConfigs, ControlConfig.class);
			// The listener gets this list's changes, together with the id copy and the config.
			list.addListChangeListener(new TargetIdsListener(targetIds, config));
			sceneButtonTargetLists.put(config, list);
		}
		return list;
	}

	public final IObservableList<ExpressionLabel> observe(ValueDisplayConfig config) {
		IObservableList<ExpressionLabel> list = displayTextLists.get(config);
		if (list == null) {
			// Wraps the config's display texts directly, so edits through the observable change
			// the config.
			list = new WritableList<>(config.getDisplayTexts(), ExpressionLabel.class);
			displayTextLists.put(config, list);
		}
		return list;
	}
	
	private static ControlConfig findControlById(final Profile profile, final String id) {
		for (ControlConfig control : profile.getControlConfigs()) {
			// Linear scan where the first control with an equal id wins; null is returned when no
			// control matches.
			if (control.getId().equals(id)) {
				return control;
			}
		}
		return null;
	}
	
	private static <T> IObservableList<T> sortedList(final Collection<T> sourceList,
			final EntryMatcher<T> typeFilter, final Comparator<T> comparator) {
		
		// Filters, then sorts, then wraps. The listener receives the unfiltered source collection,
		// not the sorted copy.
		ArrayList<T> sortedList = filteredList(sourceList, typeFilter);
		Collections.sort(sortedList, comparator);
		IObservableList<T> targetList = new WritableList<>(sortedList, null);
		targetList.addListChangeListener(new CollectionSyncListener(sourceList));
		return targetList;
	}
	
	private static <T> ArrayList<T> filteredList(final Collection<T> collection, final EntryMatcher<T> typeFilter) {
		// A null filter copies every element.
		if (typeFilter == null) {
			return new ArrayList<T>(collection);
		} else {
			ArrayList<T> result = new ArrayList<T>();
			for (T bean : collection) {
				if (typeFilter.matches(bean)) {
					result.add(bean);
				}
			}
			return result;
		}
	}
	
	public final void dispose() {
		Map<?, ?>[] maps = {
				connectionLists,
				addressLists,
				controlLists,
				eventLists,
				sectionLists,
				roomLists,
				roomLayoutLists,
				layoutTargetLists,
				layoutEntryLists,
				sceneButtonTargetLists,
				displayTextLists
		};
		// Disposes every cached list in these maps that is not already disposed; the instanceof
		// check also skips null values. The layout registry is released afterwards.
		for (Map<?, ?> map : maps) {
			for (Object candidate : map.values()) {
				if (candidate instanceof IObservableList<?>) {
					IObservableList<?> list = (IObservableList<?>) candidate;
					if (!list.isDisposed()) {
						list.dispose();
					}
				}
			}
		}
		layoutCache.disposeAll();
	}
 
}
