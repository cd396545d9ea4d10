/*
 * Declares one operation that reads a file into a list of AddressData entries, reports progress to
 * a monitor, and fails on I/O or format errors.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Parse addresses from some configuration file.
 *
 */
public interface AddressParser {
    List<AddressData> parse(File importFile, IProgressMonitor progressMonitor) throws IOException, DataFormatException;
}
