package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.KnxDataPoint;

/**
 * Represents an address to be imported as part of the address import wizard.
 */
public final class ImportableAddress extends KnxDataPoint {

    /** The current import status of the address. */
    private ImportStatus importStatus;

    /**
     * Constructor.
     *
     * @param wrapped the wrapped KNX address configuration
     * @param importStatus the import status of the contained address
     */
    public ImportableAddress(KnxDataPoint wrapped, ImportStatus importStatus) {
        // Copies the fields of the wrapped data point; later changes to this copy do not affect
        // the wrapped instance.
        super(wrapped.getId(),
                wrapped.getConnectionConfig(),
                wrapped.getDataType(),
                wrapped.getName(),
                wrapped.getReadAddress(),
                wrapped.getWriteAddress());
        // The status may be replaced later, for example after the name is edited.
        this.importStatus = importStatus;
    }

    /**
     * @return the current import status of the address
     */
    public final ImportStatus getAddressImportStatus() {
        return importStatus;
    }

    /**
     * @param importStatus the import status of the address to be set
     */
    public final void setAddressImportStatus(ImportStatus importStatus) {
        this.importStatus = importStatus;
    }
}
