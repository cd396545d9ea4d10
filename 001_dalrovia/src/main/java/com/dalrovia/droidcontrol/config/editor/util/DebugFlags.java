/*
 * Static accessors for editor settings kept in two instance-scope preference nodes: general
 * settings, and table sort states keyed by comparator class. Each setter stores its value and then
 * flushes the node at once, and a flush failure is logged rather than thrown. The debug switches
 * live only in volatile memory and are lost when the editor restarts.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores and reads the editor preferences
 *
 */
public class DebugFlags {

    private final static Logger LOG = LoggerFactory.getLogger(DebugFlags.class);

    /**
     * Editor preferences
     */
    private static final Preferences settings = InstanceScope.INSTANCE.getNode("com.dalrovia.droidcontrol.config.editor");

    /**
     * Table sort states, keyed by comparator class
     */
    private static final Preferences sortingSettings = InstanceScope.INSTANCE.getNode("com.dalrovia.droidcontrol.config.editor.tableSorting");

    /**
     * Debug switches of the running editor; kept in memory only, not in the preferences.
     */
    private static volatile boolean enabled;

    private static volatile boolean verbose;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setVerbose(boolean isVerbose) {
        verbose = isVerbose;
        // Logs both switches together, so setting enabled before verbose makes the log show the
        // final state.
        LOG.debug("Debug flags: enabled {}, verbose {}", enabled, verbose);
    }

    /**
     * A forced update re-installs every Javascript driver instead of waiting an hour between
     * checks. It is a developer aid: only with debugging enabled in dev mode.
     */
    public static boolean isForceUpdate() {
        return enabled && ProfileEditorPlugin.isDevMode();
    }

    public static void setLastUsedIpAddress(String ip) {
        settings.put("lastUsedIpAddress", ip);
        flushPreferences(settings);
    }

    public static String getLastUsedIpAddress() {
        // Returns an empty string until an address has been stored.
        return settings.get("lastUsedIpAddress", "");
    }

    public static void setImageLibraryVersion(String version) {
        settings.put("imageLibraryVersion", version);
        flushPreferences(settings);
    }

    public static String getImageLibraryVersion() {
        // Returns null while no version has been recorded.
        return settings.get("imageLibraryVersion", null);
    }

    public static boolean isDisplayTutorialNotifications() {
        // Tutorial notifications are shown unless they have been turned off explicitly.
        return settings.getBoolean("displayTutorialNotifications", true);
    }

    public static void setDisplayTutorialNotifications(boolean isEnabled) {
        settings.putBoolean("displayTutorialNotifications", isEnabled);
        flushPreferences(settings);
    }

    public static String getFileChooserDirectory(Class<?> clazz) {
        // The key uses only the class's simple name, so two classes with the same simple name
        // share one directory. The default is the user's home directory.
        return settings.get("fileChooserDirectory." + clazz.getSimpleName(), System.getProperty("user.home"));
    }

    public static void setFileChooserDirectory(Class<?> clazz, String path) {
        settings.put("fileChooserDirectory." + clazz.getSimpleName(), path);
        flushPreferences(settings);
    }

	public static String getTableSorting(Class<? extends PersistedTableViewerComparator> clazz) {
		// Returns null when no sort state has been saved for this comparator class.
		String key = clazz.getSimpleName();
		return sortingSettings.get(key, null);
	}

	public static void setTableSorting(Class<? extends PersistedTableViewerComparator> clazz, String value) {
        String key = clazz.getSimpleName();
		sortingSettings.put(key, value);
        flushPreferences(sortingSettings);
	}
	
	public static boolean isDisplaySameAddressWarning() {
		return settings.getBoolean("displaySameAddressWarning", true);
	}
	
	public static void setDisplaySameAddressWarning(boolean x) {
		settings.putBoolean("displaySameAddressWarning", x);
        flushPreferences(settings);
	}
	
	public static int getAutosaveInterval() {
		// Falls back to 600000 when no interval has been stored.
		return settings.getInt("autosaveInterval", 600000);
	}
	
	public static void setAutosaveInterval(int autosaveInterval) {
		settings.putInt("autosaveInterval", autosaveInterval);
		flushPreferences(settings);
	}
	
	public static boolean isCustomLayoutWarningShown() {
		return settings.getBoolean("customLayoutWarningShown", false);
	}
	
	public static void setCustomLayoutWarningShown(boolean x) {
		settings.putBoolean("customLayoutWarningShown", x);
		flushPreferences(settings);
	}
	
    public static JavascriptDriverData getJavascriptDriverData(String profileUrn) {
        String key = javascriptDriverKey(profileUrn);
        // An unset key gives null. An empty string, which is what storing null data writes, also
        // gives null.
        String value = settings.get(key, null);
        
        try { 
            return value == null || value.isEmpty() ? null : new JavascriptDriverData(new JSONObject(value), Language.current()); 
        } catch (JSONException e) {
            // Stored text that is not valid JSON is logged and treated as absent.
            LOG.error("Error deserializing JavascriptDriverData", e);
            return null;
        }
    }
	
    public static void setJavascriptDriverData(String profileUrn, JavascriptDriverData data) {
        String key = javascriptDriverKey(profileUrn);
        // Null data is written as an empty string, which the getter reads back as null, so this
        // clears the entry.
        String value = data == null ? "" : data.toString();
        settings.put(key, value);
        flushPreferences(settings);
    }

	private static String javascriptDriverKey(String profileUrn) {
		// Each profile URN gets its own key under a shared prefix.
		return "javascriptDriver_" + profileUrn;
	}
	
	public static boolean isFirstStartWithIot() {
		// Stays true until clearFirstStartWithIot is called once.
		return settings.getBoolean("firstStartWithIot", true);
	}
	
	public static void clearFirstStartWithIot() {
		settings.putBoolean("firstStartWithIot", false);
        flushPreferences(settings);
	}

    /**
     * Updates the editor version, if needed.
     * @return true if the stored version has been overwritten
     */
    public static boolean updateEditorVersion() {
        boolean updateNeeded = false;
        String currentEditorVersion = settings.get("editorVersion", null);

        String version = ProfileEditorPlugin.getVersion();

        // Returns true on the first run, when nothing is stored, and whenever the plugin version
        // differs from the stored one. The new version is saved at that point, so the next call
        // returns false.
        if (currentEditorVersion == null || !currentEditorVersion.equals(version)) {
            updateNeeded = true;
            settings.put("editorVersion", version);
            flushPreferences(settings);
        }
        return updateNeeded;
    }

    private static void flushPreferences(Preferences prefs) {
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.error("Error flushing preferences.", e);
        }
    }
}
