package com.dalrovia.droidcontrol.config.editor.profiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.extensions.Preference;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Collects recent profiles and stores them in preferences. Changes are stored persistently.
 */
@Creatable
@Singleton
public class RecentProfilesList {

    /**
     * List of {@link ProfileInfo}s of recent profiles.
     * <ul>
     *     <li>loaded from persistent store (preferences) in {@link #load()}</li>
     *     <li>saved to persistent store whenever {@link #addRecentProfile(ProfileInfo)}/{@link #removeRecentProfile(ProfileInfo)} is called.</li>
     * </ul>
     */
    private final List<ProfileInfo> recentProfiles = new ArrayList<>();

    @Inject
    @Preference(nodePath = "com.dalrovia.droidcontrol.config.editor.recentprofiles")
    private IEclipsePreferences preferences;

    /**
     * Loads recent profile info entries from preferences.
     */
    public final void load() {
        this.recentProfiles.clear();

        ProfileInfo info;
        // Entries are read at indices 0, 1, 2, and so on until the first missing or broken one, so
        // a gap ends loading and later entries are dropped.
        for (int i = 0; ((info = ProfileInfo.loadFromPreferences(preferences, i)) != null); ++i) {
            recentProfiles.add(info);
        }
        // Drops entries whose files no longer exist on disk; the store is not rewritten until the
        // next save.
        removeMissingProfiles();
    }

    /**
     * Returns the list of recent profiles.
     */
    public final List<ProfileInfo> getRecentProfiles() {
        return recentProfiles;
    }

    /**
     * Adds an entry to the top of the recent profiles list.
     */
    public final void addRecentProfile(ProfileInfo info) {
        // Only file-backed entries are added. A "new:" entry leaves the list unchanged, apart from
        // pruning and saving.
        if (info.isFile()) {
            removeProfile(info);
            // Adds a copy, so later calls to updateFromFile on the caller's object do not change
            // the stored entry.
            recentProfiles.add(0, new ProfileInfo(info));
        }
        removeMissingProfiles();
        // Keeps at most 10 entries, dropping the oldest from the end.
        while (recentProfiles.size() > 10) {
            recentProfiles.remove(recentProfiles.size() - 1);
        }
        savePreferences();
    }

    /**
     * Removes the specified entry from the recent files list.
     * Saves changes to preferences.
     */
    public final void removeRecentProfile(ProfileInfo info) {
        removeProfile(info);
        removeMissingProfiles();
        savePreferences();
    }

    private void removeProfile(ProfileInfo info) {
        Iterator<ProfileInfo> iterator = recentProfiles.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(info)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes nonexistent files from the recent files list.
     */
    private void removeMissingProfiles() {
        Iterator<ProfileInfo> iter = recentProfiles.iterator();
        while (iter.hasNext()) {
            ProfileInfo info = iter.next();
            if (! info.isFile() || ! info.getFile().isFile()) {
                iter.remove();
            }
        }
    }

    /**
     * Saves entries to preferences and forces a flush.
     * Old preference entries are deleted first.
     */
    private void savePreferences() {
        try {
            // Clears the store first so that entries at indices beyond the new list size do not
            // stay behind and reappear on load.
            preferences.clear();
            int i = 0;
            for (ProfileInfo info : recentProfiles) {
                info.saveToPreferences(preferences, i++);
            }
            preferences.flush();
        } catch (BackingStoreException e) {
            // A store failure is only printed; the list in memory keeps the change.
            e.printStackTrace();
        }
    }

}
