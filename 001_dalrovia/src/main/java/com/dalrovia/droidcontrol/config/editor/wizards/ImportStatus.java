package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.KnxDataPoint;

/**
 * Represents the import status of an address.
 */
public class ImportStatus {

    /** The status code. */
    private final AddressImportWizard.StatusCode code;

    /** The address the status refers to. */
    private final KnxDataPoint address;

    /**
     * Constructor.
     *
     * @param code the status code
     * @param address the address the status refers to
     */
    ImportStatus(AddressImportWizard.StatusCode code, KnxDataPoint address) {
        this.code = code;
        this.address = address;
    }

    /**
     * @return the status code
     */
    public final AddressImportWizard.StatusCode getCode() {
        return code;
    }

    /**
     * @return the address the status refers to
     */
    public final KnxDataPoint getAddress() {
        return address;
    }
}
