/*
 * Gives every model bean a PropertyChangeSupport whose event source is the bean itself. Subclass
 * setters store the new value and then call firePropertyChange, which reaches listeners added for
 * all properties or for that one name.
 */
package com.dalrovia.droidcontrol.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the model beans: fires property changes that JFace bean bindings observe by property name.
 */
public abstract class BaseBean {

	/**
	 * Transient, so Java serialization leaves the listeners out.
	 */
	private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal and not null, so
	 * setting a property to its current value notifies nobody.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
