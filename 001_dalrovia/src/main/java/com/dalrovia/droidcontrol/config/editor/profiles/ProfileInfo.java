package com.dalrovia.droidcontrol.config.editor.profiles;

import com.dalrovia.droidcontrol.config.Profile;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.UUID;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks profile information.
 * <p>
 * A new (not yet saved) profile is represented with a URI of type "new:".
 * In this case, the shortName and the tooltip contain the profile label.
 */
public class ProfileInfo {

    private static final Logger LOG = LoggerFactory.getLogger(ProfileInfo.class);

    /**
     * URI of this profile; a {@code new:} URI or a file URI.
     */
    private URI uri;

    /**
     * Discriminator String (used for equals and hashcode).
     * <p>Contains the canonical file path, or a random UUID for profiles created by {@link #forNewProfile(Profile)}.
     */
    private String discriminator;

    /**
     * Short name (usually the file name sans extension).
     * <p>For new profiles, contains the profile label.
     */
    private String shortName;

    /**
     * Tooltip (usually the absolute file path).
     * <p>For new profiles, contains the profile label.
     */
    private String toolTip;

    /**
     * Optional parent folder for "New Profile" dialog paths.
     */
    private File pathHint;

    /**
     * Creates a new ProfileInfo for a new (not yet saved) profile.
     */
    public static ProfileInfo forNewProfile(Profile profile) {
        try {
            // The label becomes the scheme-specific part of the "new:" URI, so characters illegal
            // in a URI are quoted by the URI constructor.
            String profileLabel = profile.getLabel().getText();
            URI uri = new URI("new", profileLabel, null);
            // A random UUID makes each new profile unequal to every other one, even when two share
            // the same label.
            String discriminator = UUID.randomUUID().toString();
            return new ProfileInfo(uri, discriminator, profileLabel, profileLabel, null);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a ProfileInfo for an existing file.
     */
    public static ProfileInfo fromFile(File file) {
        try {
            // The canonical path makes different spellings of the same file compare equal.
            String discriminator = file.getCanonicalPath();
            String shortName = stripExtension(file.getName());
            return new ProfileInfo(file.toURI(), discriminator, shortName, file.getAbsolutePath(), null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a ProfileInfo for a profile file inside a profile folder; the short name is taken from the folder.
     */
    public static ProfileInfo fromFolder(File profileFolder) {
        try {
            String discriminator = profileFolder.getCanonicalPath();
            // The short name comes from the parent folder's name, followed by " [a3p]"; e.g.
            // folder "Home.x" gives "Home [a3p]".
            String shortName = stripExtension(profileFolder.getParentFile().getName());
            shortName = String.format(Locale.US, "%s [%s]", shortName, "a3p");
            return new ProfileInfo(profileFolder.toURI(), discriminator, shortName, profileFolder.getAbsolutePath(), null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a ProfileInfo for a new profile to be stored as the given file; the file's parent folder is kept as path hint.
     */
    public static ProfileInfo fromFileKeepingParent(File profileFile) {
        try {
            String shortName = stripExtension(profileFile.getName());
            // A "new:" URI with a canonical-path discriminator; equality then follows the target
            // file, not a random UUID.
            URI uri = new URI("new", shortName, null);
            String discriminator = profileFile.getCanonicalPath();
            return new ProfileInfo(uri, discriminator, shortName, profileFile.getAbsolutePath(), profileFile.getParentFile());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stripExtension(String fileName) {
        int idx = fileName.lastIndexOf('.');
        // A dot at index 0 or no dot keeps the whole name, e.g. ".hidden" stays ".hidden" and
        // "a.b.c" becomes "a.b".
        if (idx <= 0)
            return fileName;
        return fileName.substring(0, idx);
    }

    /**
     * Constructor.
     *
     * @param uri           uri of the profile ({@code file:} or {@code new:} URI)
     * @param discriminator canonical file path or randomly generated UUID string
     * @param shortName     usually a file name (without extension), or a profile label (for "new" profiles)
     * @param toolTip       tooltip (usually the absolute file path)
     * @param pathHint      an optional file pointing to the desired parent folder for this profile (used in New Profile dialog)
     */
    private ProfileInfo(URI uri, String discriminator, String shortName, String toolTip, File pathHint) {
        this.uri = uri;
        this.discriminator = discriminator;
        this.shortName = shortName;
        this.toolTip = toolTip;
        this.pathHint = pathHint;
    }

    /**
     * Copy constructor.
     */
    public ProfileInfo(ProfileInfo other) {
        this.uri = other.uri;
        this.discriminator = other.discriminator;
        this.shortName = other.shortName;
        this.toolTip = other.toolTip;
        this.pathHint = other.pathHint;
    }

    /**
     * Tells whether this is a profile for a new (not yet saved) profile
     */
    public final boolean isNew() {
        return uri.getScheme().equals("new");
    }

    /**
     * Tells whether this is a profile backed by a file
     *
     * @return <ul><li>{@code true} for file: URIs</li><li>{@code false} otherwise</li></ul>
     */
    public final boolean isFile() {
        // Only "file:" URIs count, so isA3p, isA3z and getFile return false or null for "new:"
        // profiles.
        return uri.getScheme().equals("file");
    }

    /**
     * If this is a file profile ("file:" URI), returns a file pointing to the file.
     *
     * @return the file of the URI; {@code null} for other URIs.
     */
    public final File getFile() {
        if (isFile())
            return new File(uri.getPath());
        else
            return null;
    }

    /**
     * Tells if this is a profile backed by a .a3p file.
     *
     * @return {@code true} if this is an .a3p file.
     */
    public final boolean isA3p() {
        // The extension check is case-sensitive, so ".A3P" does not match.
        if (isFile() && uri.getPath().endsWith(".a3p")) {
            return true;
        }
        return false;
    }

    /**
     * Tells if this is a profile backed by a .a3z file.
     *
     * @return {@code true} if this is an .a3z file.
     */
    public final boolean isA3z() {
        if (isFile() && uri.getPath().endsWith(".a3z")) {
            return true;
        }
        return false;
    }

    /**
     * Returns short name (file name or profile label)
     */
    public final String getShortName() {
        return shortName;
    }

    /**
     * Returns the "tooltip" string (usually the full path, or the profile label)
     */
    public final String getToolTip() {
        return toolTip;
    }

    public final File getPathHint() {
        return pathHint;
    }

    /**
     * Updates internal state to point to the given file
     */
    public final void updateFromFile(File newFile) {
        // Turns the entry into a file profile in place; because the discriminator changes, equals
        // and hashCode change too, so an instance held in a hash-based collection must be removed
        // before this call and added again after it.
        try {
            this.uri = newFile.toURI();
            this.discriminator = newFile.getCanonicalPath();
            this.shortName = stripExtension(newFile.getName());
            this.toolTip = newFile.getAbsolutePath();
            this.pathHint = null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns hash code of the discriminator.
     */
    @Override
    public int hashCode() {
        // Only the discriminator counts; URI, names and hint are ignored for equality and hashing.
        return discriminator.hashCode();
    }

    /**
     * Compares two profile infos.
     * <p>
     * Two profiles are considered equal, iff they have the same discriminator.
     */
    @Override
    public boolean equals(Object other) {
        if (! (other instanceof ProfileInfo)) {
            return false;
        }
        ProfileInfo otherInfo = (ProfileInfo) other;
        return discriminator.equals(otherInfo.discriminator);
    }

    @Override
    public String toString() {
        return "{" +
                "uri=" + uri +
                ", discriminator=" + discriminator +
                ", shortName=" + shortName +
                ", tooltip=" + toolTip +
                ", pathHint=" + pathHint +
                "}";
    }

    public final void saveToPreferences(IEclipsePreferences prefs, int fileIndex) {
        // Keys look like "3.uri" or "3.discriminator"; loadFromPreferences must use the same
        // scheme.
        String prefix = fileIndex + ".";
        prefs.put(prefix + "uri", uri.toString());
        prefs.put(prefix + "discriminator", discriminator);
        prefs.put(prefix + "shortName", shortName);
        prefs.put(prefix + "toolTip", toolTip);
        // The hint is written only when it is set; a missing "hint" key loads back as null.
        if (pathHint != null) {
            prefs.put(prefix + "hint", pathHint.getAbsolutePath());
        }
    }

    public static ProfileInfo loadFromPreferences(IEclipsePreferences prefs, int fileIndex) {
        String prefix = fileIndex + ".";
        String path = prefs.get(prefix + "uri", null);
        String discriminator = prefs.get(prefix + "discriminator", null);
        String shortName = prefs.get(prefix + "shortName", null);
        String toolTip = prefs.get(prefix + "toolTip", null);
        String hint = prefs.get(prefix + "hint", null);
        // Returns null when any required key is missing, and RecentProfilesList.load stops at the
        // first null.
        if (path == null || discriminator == null || shortName == null || toolTip == null) {
            return null;
        } else {
            try {
                URI uri = new URI(path);
                File pathHint = (hint == null) ? null : new File(hint);
                return new ProfileInfo(uri, discriminator, shortName, toolTip, pathHint);
            } catch (URISyntaxException e) {
                LOG.warn("Error loading ProfileInfo from preferences.", e);
                return null;
            }
        }
    }

}
