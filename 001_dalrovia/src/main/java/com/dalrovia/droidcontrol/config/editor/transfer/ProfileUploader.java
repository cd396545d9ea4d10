package com.dalrovia.droidcontrol.config.editor.transfer;

import com.dalrovia.commandserver.CommandServerResponseCode;
import com.dalrovia.commandserver.client.CommandClient;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for transferring profiles to the mobile client, reporting progress to an {@link IProgressMonitor}.
 */
public class ProfileUploader extends CommandClient {
    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProfileUploader.class);

    /**
     * {@link IProgressMonitor} for handling the UI.
     */
    private final IProgressMonitor monitor;

    /**
     * Length of the file which should be uploaded to the mobile client.
     */
    private int fileLength;

    /**
     * InputStream used to read the file, which should be uploaded to the mobile client.
     */
    private InputStream inputStream;

    /**
     * Constructor.
     * <p>
     * Creates a new {@link ProfileUploader}.
     * </p>
     * 
     * @param serverAddresses The connection addresses of the server.
     * @param monitor The monitor to use.
     */
    public ProfileUploader(final Set<InetSocketAddress> serverAddresses, final IProgressMonitor monitor) {
        // Addresses go to the base client; a null monitor is replaced with a NullProgressMonitor
        // so callbacks never need null checks.
        super(serverAddresses);

        // Avoid NULL pointer, quietly ignore if no monitor is given
        this.monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
    }

    /**
     * Uploads the given file to the mobile client.
     * 
     * @param file The file to upload
     * 
     * @return The response code of the mobile client for the transferred data.
     */
    public final CommandServerResponseCode upload(final File file) throws IOException {
        // Setup transfer and start it
        fileLength = (int) file.length();
        // Length and stream are stored in fields because the base class pulls them back in
        // onConnected during connect.
        inputStream = new FileInputStream(file);
        try {
            // Transfer data
            return (CommandServerResponseCode) super.connect();
        } finally {
            // The file is closed whether the transfer succeeds, aborts or throws.
            inputStream.close();
        }
    }

    @Override
    protected final boolean isAborted() {
        // The base client polls this, so cancelling in the UI stops the transfer.
        return monitor.isCanceled();
    }

    @Override
    protected final void onBytesWritten(final int bytesWritten) {
        // Progress is counted in bytes, so the monitor's total work should be the file length.
        monitor.worked(bytesWritten);
    }

    @Override
    protected final void onPushStart() {
        monitor.setTaskName(Messages.WifiTransferDialog_TaskTransferringProfile);
    }

    @Override
    protected final void onPushEnd() {
        monitor.setTaskName(Messages.ProfileTransferClient_TaskWaitingForAppToLoadProfile);
    }

    @Override
    protected final Object onConnected() {
        // Announce the bundle push and expect the go-ahead
        sendCommand("push bundle", CommandServerResponseCode.GO_AHEAD);

        // Send data to mobile client and wait for final response
        CommandServerResponseCode result = sendData(fileLength, inputStream);
        LOG.debug("Result: {}", result);

        // Close connection
        sendCommand("quit", CommandServerResponseCode.GOODBYE);

        return result;
    }
}
