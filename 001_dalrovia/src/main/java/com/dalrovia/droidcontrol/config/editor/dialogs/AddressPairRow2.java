/*
 * Immutable row of the pair preview table, holding the write and read address keys, the resulting
 * name and both AddressData objects. AddressNamePairPatternDialog binds its table columns to these
 * getters by property name, and AddressPairComparator2 sorts with them, so renaming a getter
 * affects both.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.knx.GroupAddress;

public final class AddressPairRow2 extends BaseBean {
    private final String writeAddressName;
    private final String readAddressName;
    private final String resultingName;
    private final AddressData writeAddress;
    private final AddressData readAddress;

    public AddressPairRow2(String writeAddressName, String readAddressName, String resultingName, AddressData writeAddress,
            AddressData readAddress) {
        this.writeAddressName = writeAddressName;
        this.readAddressName = readAddressName;
        this.resultingName = resultingName;
        this.writeAddress = writeAddress;
        this.readAddress = readAddress;
    }

    public final String getWriteAddressName() {
        return this.writeAddressName;
    }

    public final String getReadAddressName() {
        return this.readAddressName;
    }

    public final String getResultingName() {
        return this.resultingName;
    }

    public final AddressData getWriteAddress() {
        return this.writeAddress;
    }

    public final AddressData getReadAddress() {
        return this.readAddress;
    }

    /**
     * Returns null instead of throwing when the row holds no write AddressData; the read-side
     * getter below does the same.
     */
    public final GroupAddress getKnxWriteAddress() {
        return this.writeAddress == null ? null : this.writeAddress.getAddress();
    }

    public final GroupAddress getKnxReadAddress() {
        return this.readAddress == null ? null : this.readAddress.getAddress();
    }
}
