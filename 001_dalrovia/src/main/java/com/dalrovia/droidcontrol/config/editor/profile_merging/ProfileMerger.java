/*
 * Merges a second profile into a fixed base profile in two phases. merge first runs all of its
 * checks against the base profile's current entries, then appends the incoming connection configs,
 * addresses, control configs and sections. Each check throws on failure, so a failed check stops
 * the merge before anything is appended. The checks compare incoming entries only with base
 * entries. LanguageValidator reads the base profile's default language through the package-visible
 * field.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

/**
 * Merges one profile into a <em>base profile</em>.
 * <p>
 * All checks are done before anything is added, so a failing check leaves the
 * base profile unchanged.
 * <p>
 * The merged profile is the concatenation of the base profile's and the merged
 * profile's entries.
 */
public final class ProfileMerger {

    /**
     * Package-visible so that LanguageValidator can read its default language; it receives all
     * additions and is fixed at construction.
     */
    final Profile baseProfile;

    public ProfileMerger(Profile baseProfile) {
        if (baseProfile == null)
            throw new IllegalArgumentException("baseProfile must not be null!");
        this.baseProfile = baseProfile;
    }

    /**
     * A null profile returns at once. Otherwise the checks run in this order: duplicate
     * connections, address names, then the IDs of connection configs, addresses, control configs,
     * and sections with their rooms and layout items, and last the default-language labels.
     */
    public final void merge(Profile profile) {

        if (profile == null)
            return;

        // check duplicate entries
        for (ConnectionConfig config : profile.getConnectionConfigs())
            if (isDuplicateConnection(config))
                throw new DuplicateConnectionException(getDuplicateConnection(config), config);

        // check duplicate IDs
        checkUniqueAddressNames(profile);
        checkUniqueConnectionConfigIds(profile);
        checkUniqueAddressIds(profile);
        checkUniqueControlConfigIds(profile);
        checkUniqueSectionIds(profile);

        // check language entries
        LanguageValidator validator = new LanguageValidator(this);
        // Runs last among the checks, so a missing language entry is reported only after all ID
        // checks have passed.
        validator.visitLabels(profile);

        // merge
        addConnectionConfigs(profile);
        addAddresses(profile);
        addControlConfigs(profile);
        addSections(profile);

    }

    /**
     * True as soon as any base connection config reports isDuplicateOf for the given one; what
     * counts as a duplicate is decided entirely by ConnectionConfig.
     */
    private boolean isDuplicateConnection(ConnectionConfig connectionConfig) {
        for (ConnectionConfig baseConfig : baseProfile.getConnectionConfigs()) {
            if (baseConfig.isDuplicateOf(connectionConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the isDuplicateConnection search but returns the matching base config for the
     * exception; merge calls it only after that method returned true, so the IllegalStateException
     * is not reached from merge.
     */
    private ConnectionConfig getDuplicateConnection(ConnectionConfig connectionConfig) {
        for (ConnectionConfig baseConfig : baseProfile.getConnectionConfigs()) {
            if (baseConfig.isDuplicateOf(connectionConfig)) {
                return baseConfig;
            }
        }
        throw new IllegalStateException("ConnectionConfig \"" + connectionConfig + "\" not found in base profile");
    }

    /**
     * A clash is the same name on an address that is not equal to the base one. For example, an
     * incoming address named "Kitchen" that is not equal to the base "Kitchen" throws
     * AddressClashException, while an equal one passes.
     */
    private void checkUniqueAddressNames(Profile profile) {
        for (Address address : profile.getAddresses()) {
            boolean found = false;
            for (Address baseAddress : baseProfile.getAddresses()) {
                if (baseAddress.getName().equals(address.getName()) && !baseAddress.equals(address)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                throw new AddressClashException(address);
            }
        }
    }

    /**
     * Same rule as for address names: the same ID on an unequal config throws
     * DuplicateIdException, which carries the incoming config and its ID.
     */
    private void checkUniqueConnectionConfigIds(Profile profile) {
        for (ConnectionConfig config : profile.getConnectionConfigs()) {
            boolean found = false;
            for (ConnectionConfig baserConfig : baseProfile.getConnectionConfigs()) {
                if (baserConfig.getId().equals(config.getId()) && !baserConfig.equals(config)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                throw new DuplicateIdException(config, config.getId());
            }
        }
    }

    private void checkUniqueAddressIds(Profile profile) {
        for (Address address : profile.getAddresses()) {
            boolean found = false;
            for (Address baseAddress : baseProfile.getAddresses()) {
                if (baseAddress.getId().equals(address.getId()) && !baseAddress.equals(address)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                throw new DuplicateIdException(address, address.getId());
            }
        }
    }

    private void checkUniqueControlConfigIds(Profile profile) {
        for (ControlConfig config : profile.getControlConfigs()) {
            boolean found = false;
            for (ControlConfig baseControlConfig : baseProfile.getControlConfigs()) {
                // Control configs are compared by reference, not by equals: only the very same
                // object may share an ID with a base entry.
                if (baseControlConfig.getId().equals(config.getId()) && baseControlConfig != config) {
                    found = true;
                    break;
                }
            }
            if (found) {
                throw new DuplicateIdException(config, config.getId());
            }
        }
    }

    /**
     * Section IDs are compared with equals. Each incoming room and layout item is then compared by
     * reference against those in every base section, not just the section with the same ID.
     */
    private void checkUniqueSectionIds(Profile profile) {
        for (Section section : profile.getSections()) {
            boolean found = false;
            for (Section baseSection : baseProfile.getSections()) {
                if (baseSection.getId().equals(section.getId()) && !baseSection.equals(section)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                throw new DuplicateIdException(section, section.getId());
            }
            for (Room room : section.getRooms()) {
                boolean found1 = false;

                for (Section baseSection1 : baseProfile.getSections()) {
                    for (Room baseRoom : baseSection1.getRooms()) {
                        if (baseRoom.getId().equals(room.getId()) && baseRoom != room) {
                            found1 = true;
                            // Leaves only the loop over the rooms; the loop over the sections
                            // keeps going, but found1 stays true, so the outcome is the same.
                            break;
                        }
                    }
                }
                if (found1) {
                    throw new DuplicateIdException(room, room.getId());
                }
                for (RoomLayout roomLayout : room.getRoomLayouts()) {
                    for (PageLayoutComponent element : roomLayout.getLayoutItems()) {
                        boolean found0 = false;
                        // The label lets a match exit all four nested loops at once.
                        outer:
                        for (Section baseSection0 : baseProfile.getSections()) {
                            for (Room baseRoom : baseSection0.getRooms()) {
                                for (RoomLayout baseRoomLayout : baseRoom.getRoomLayouts()) {
                                    for (PageLayoutComponent baseElement : baseRoomLayout.getLayoutItems()) {
                                        if (baseElement.getId().equals(element.getId()) && baseElement != element) {
                                            found0 = true;
                                            break outer;
                                        }
                                    }
                                }
                            }
                        }
                        if (found0) {
                            throw new DuplicateIdException(element, element.getId());
                        }
                    }
                }
            }
        }
    }

    private void addConnectionConfigs(Profile profile) {
        for (ConnectionConfig config : profile.getConnectionConfigs()) {
            baseProfile.addConnectionConfig(config);
        }
    }

    private void addAddresses(Profile profile) {
        for (Address address : profile.getAddresses()) {
            baseProfile.addAddress(address);
        }
    }

    private void addControlConfigs(Profile profile) {
        for (ControlConfig config : profile.getControlConfigs()) {
            baseProfile.addControlConfig(config);
        }
    }

    private void addSections(Profile profile) {
        for (Section section : profile.getSections()) {
            // Appends straight into the list returned by getSections, whereas the other add steps
            // go through the Profile add methods.
            baseProfile.getSections().add(section);
        }
    }

}
