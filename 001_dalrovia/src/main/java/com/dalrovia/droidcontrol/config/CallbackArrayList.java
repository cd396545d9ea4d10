/*
 * Wraps ArrayList so every insertion path calls onItemAdded and every removal path calls
 * onItemRemoved, each after the backing list has changed. Bulk removals run through removeIf and
 * the wrapping iterator, and clear runs through removeRange and remove(int). Subclasses therefore
 * only implement the two hooks.
 */
package com.dalrovia.droidcontrol.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Predicate;

/**
 * List that calls {@link #onItemAdded(Object)} for every element that enters it and
 * {@link #onItemRemoved(Object)} for every element that leaves it, whichever method moves it.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class CallbackArrayList extends ArrayList {

	private static final long serialVersionUID = 1L;

	protected abstract void onItemAdded(Object item);

	protected abstract void onItemRemoved(Object item);

	// The hook runs after the insert, so it already sees the element in the list; ArrayList.add
	// always succeeds, hence the constant true.
	@Override
	public boolean add(Object e) {
		super.add(e);
		onItemAdded(e);
		return true;
	}

	@Override
	public void add(int index, Object element) {
		super.add(index, element);
		onItemAdded(element);
	}

	@Override
	public boolean addAll(Collection c) {
		return addAll(size(), c);
	}

	@Override
	public boolean addAll(int index, Collection c) {
		// Hooks fire once per element of c in its iteration order; an empty c gives no calls and
		// false.
		boolean changed = super.addAll(index, c);
		for (Object item : c) {
			onItemAdded(item);
		}
		return changed;
	}

	@Override
	public Object set(int index, Object element) {
		// A replacement reports the old element as removed before the new one as added, even when
		// both are the same object.
		Object old = super.set(index, element);
		onItemRemoved(old);
		onItemAdded(element);
		return old;
	}

	@Override
	public Object remove(int index) {
		Object old = super.remove(index);
		onItemRemoved(old);
		return old;
	}

	@Override
	public boolean remove(Object o) {
		// Only the first equal element goes, and it goes through remove(int) so its hook fires.
		int index = indexOf(o);
		if (index < 0) {
			return false;
		}
		remove(index);
		return true;
	}

	@Override
	public boolean removeAll(Collection c) {
		return removeIf(c::contains);
	}

	@Override
	public boolean retainAll(Collection c) {
		return removeIf(item -> !c.contains(item));
	}

	@Override
	public boolean removeIf(Predicate filter) {
		// Removing through this class's iterator, not ArrayList's bulk removal, is what makes each
		// removed item reach onItemRemoved.
		boolean changed = false;
		for (Iterator it = iterator(); it.hasNext();) {
			if (filter.test(it.next())) {
				it.remove();
				changed = true;
			}
		}
		return changed;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		// Walks from the top down so lower indices stay valid: fromIndex 0, toIndex 3 removes
		// indices 2, 1, then 0.
		for (int i = toIndex - 1; i >= fromIndex; i--) {
			remove(i);
		}
	}

	@Override
	public void clear() {
		removeRange(0, size());
	}

	@Override
	public Iterator iterator() {
		return listIterator();
	}

	@Override
	public java.util.ListIterator listIterator() {
		return listIterator(0);
	}

	@Override
	public java.util.ListIterator listIterator(int index) {
		java.util.ListIterator delegate = super.listIterator(index);
		return new java.util.ListIterator() {
			// The element last returned by next or previous; remove and set report it to the
			// hooks.
			private Object last;

			public boolean hasNext() {
				return delegate.hasNext();
			}

			public Object next() {
				return last = delegate.next();
			}

			public boolean hasPrevious() {
				return delegate.hasPrevious();
			}

			public Object previous() {
				return last = delegate.previous();
			}

			public int nextIndex() {
				return delegate.nextIndex();
			}

			public int previousIndex() {
				return delegate.previousIndex();
			}

			public void remove() {
				delegate.remove();
				onItemRemoved(last);
			}

			public void set(Object e) {
				delegate.set(e);
				onItemRemoved(last);
				onItemAdded(e);
				last = e;
			}

			// Does not update last, matching ListIterator, where remove and set are not allowed
			// right after add.
			public void add(Object e) {
				delegate.add(e);
				onItemAdded(e);
			}
		};
	}
}
