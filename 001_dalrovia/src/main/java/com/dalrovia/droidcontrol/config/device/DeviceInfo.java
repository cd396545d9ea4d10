/*
 * Holds final fields describing one device: its server socket addresses, id, two name parts,
 * display size and density, platform, app version, an upgrade package code, a count of unused
 * profiles and the profile ids. The constructor stores each argument as given, and the getters
 * return those same references, so the set and list stay shared with whoever built the object.
 * Equality compares every field, while the hash uses the id alone, so equal objects share an id
 * and therefore a hash.
 */
package com.dalrovia.droidcontrol.config.device;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.Platform;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;

public final class DeviceInfo extends BaseBean {
    private final Set<InetSocketAddress> serverSocketAddresses;
    private final String id;
    private final String name1;
    private final String name2;
    private final DisplaySize displaySize;
    private final DisplayDensity displayDensity;
    private final Platform platform;
    private final String appVersionName;
    private final int upgradePackageCode;
    private final int unusedProfileCount;
    private final List<String> profileIds;

    public DeviceInfo(Set<InetSocketAddress> serverSocketAddresses, String id,
                      String name1, String name2, DisplaySize displaySize,
                      DisplayDensity displayDensity, Platform platform,
                      String appVersionName, int upgradePackageCode,
                      int unusedProfileCount, List<String> profileIds) {
        this.serverSocketAddresses = serverSocketAddresses;
        this.id = id;
        this.name1 = name1;
        this.name2 = name2;
        this.displaySize = displaySize;
        this.displayDensity = displayDensity;
        this.platform = platform;
        this.appVersionName = appVersionName;
        this.upgradePackageCode = upgradePackageCode;
        this.unusedProfileCount = unusedProfileCount;
        this.profileIds = profileIds;
    }

    public Set<InetSocketAddress> getServerSocketAddresses() {
        return serverSocketAddresses;
    }

    public String getId() {
        return id;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    /**
     * Joins the two name parts with one space. String.valueOf turns a null first part into "null",
     * and concatenation does the same for a null second part, so "Living" and null give "Living
     * null".
     */
    public String getName() {
        return String.valueOf(name1) + ' ' + name2;
    }

    public DisplaySize getDisplaySize() {
        return displaySize;
    }

    public DisplayDensity getDisplayDensity() {
        return displayDensity;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getUpgradePackageCode() {
        return upgradePackageCode;
    }

    public int getUnusedProfileCount() {
        return unusedProfileCount;
    }

    public List<String> getProfileIds() {
        return profileIds;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without reading any field.
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo b = (DeviceInfo) o;
        // The set, list and string fields go through equalsNullable, while display size, density
        // and platform are compared by reference with ==.
        return equalsNullable(serverSocketAddresses, b.serverSocketAddresses) &&
                equalsNullable(id, b.id) &&
                equalsNullable(name1, b.name1) &&
                equalsNullable(name2, b.name2) &&
                displaySize == b.displaySize &&
                displayDensity == b.displayDensity &&
                platform == b.platform &&
                equalsNullable(appVersionName, b.appVersionName) &&
                upgradePackageCode == b.upgradePackageCode &&
                unusedProfileCount == b.unusedProfileCount &&
                equalsNullable(profileIds, b.profileIds);
    }

    private static boolean equalsNullable(Object a, Object b) {
        // If exactly one operand is null, the XOR is true and the values are unequal. Two nulls
        // fall through to the a == null test and count as equal. Otherwise a.equals(b) decides, so
        // "x" against "x" is true.
        boolean an = a == null;
        boolean bn = b == null;
        if (an ^ bn) {
            return false;
        }
        return a == null || a.equals(b);
    }

    @Override
    public String toString() {
        // A null profile-id list stays null and prints as "null" through %s; otherwise the ids are
        // passed to EditorUtils.join with a comma separator.
        return String.format(
                "{DeviceInfo: %s, id: %s, name: %s %s, display size: %s, display density: %s, platform: %s, version: %s, package: %s, available profiles: %s, profile IDs: %s}",
                serverSocketAddresses,
                id, name1, name2,
                displaySize, displayDensity, platform,
                appVersionName, upgradePackageCode,
                unusedProfileCount,
                profileIds == null ? null : EditorUtils.join(profileIds, ","));
    }
}
