/*
 * Keeps a process-wide registry of devices found over multicast DNS and tells registered
 * DeviceListener objects when devices are added or removed. The single instance, created lazily by
 * getInstance, registers a ServiceListenerImpl that feeds resolved and removed services into
 * addDevice and removeDevice, and starts a PingThread given this instance. Map access, listener
 * registration and the replay of known devices all run under the instance lock, so a new listener
 * sees each current device once.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Platform;
import com.dalrovia.droidcontrol.config.editor.util.Comparators;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmmDNS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs automatic discovery and notifies registered listeners of changes
 */
public class ServiceDiscovery {
    static final Logger LOG = LoggerFactory.getLogger(ServiceDiscovery.class);

    private static ServiceDiscovery instance = null;

    private final JmmDNS jmdns;
    /**
     * Keyed by mDNS service name, in insertion order, so replays to new listeners follow discovery
     * order.
     */
    private final Map<String,DeviceInfo> devices = new LinkedHashMap<>();
    /**
     * Copy-on-write, so a listener that adds or removes listeners during a callback does not
     * disturb the loop delivering it.
     */
    final Set<DeviceListener> listeners = new CopyOnWriteArraySet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Lets results of submitted PingResult tasks be taken in the order they finish.
     */
    final ExecutorCompletionService<PingResult> completionService = new ExecutorCompletionService<>(executor);
    private final PingThread discoveryThread;

    public static synchronized ServiceDiscovery getInstance() {
        if (instance == null) {
            LOG.info("Creating ServiceDiscovery instance..."); //$NON-NLS-1$
            instance = new ServiceDiscovery();
            LOG.info("ServiceDiscovery instance created."); //$NON-NLS-1$
        }
        return instance;
    }

    private ServiceDiscovery() {
        jmdns = JmmDNS.Factory.getInstance();
        jmdns.addServiceListener("_aycontrol-pt._tcp.local.", new ServiceListenerImpl(this)); //$NON-NLS-1$
        discoveryThread = new PingThread(this);
        discoveryThread.start();
    }

    public final synchronized void addListener(DeviceListener listener) {
        listeners.add(listener);
        // Known devices are replayed to the new listener as additions before the lock is released.
        for (DeviceInfo device : devices.values()) {
            listener.onDeviceAdded(device);
        }
    }

    public final synchronized void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public final synchronized Set<DeviceInfo> getDevices() {
        // Returns a copy, so callers can iterate without holding the lock.
        Set<DeviceInfo> result = new HashSet<>();
        for (DeviceInfo device : devices.values()) {
            result.add(device);
        }
        return result;
    }

    public final synchronized void wakeThread() {
        // notify must be called while owning the thread object's monitor, otherwise it throws
        // IllegalMonitorStateException; it wakes one thread waiting on that monitor.
        synchronized (discoveryThread) {
            discoveryThread.notify();
        }
    }

    public final synchronized void addDevice(String key, DeviceInfo device) {
        final DeviceInfo previousEntry = devices.get(key);
        if (previousEntry != null) {
            // nothing to do
            if (device.equals(previousEntry)) {
                LOG.info("Device has already been discovered: {}", //$NON-NLS-1$
                        device);
                return;
            }

            // A changed entry under the same key is reported as a removal of the old info followed
            // by an addition of the new one.
            LOG.warn("Device info has changed! Old: {}, new: {}", //$NON-NLS-1$
                    previousEntry, device);
            for (DeviceListener openDialog : listeners) {
                openDialog.onDeviceRemoved(previousEntry);
            }
        }

        LOG.info("Discovered device: {}", device); //$NON-NLS-1$
        devices.put(key, device);
        for (DeviceListener openDialog : listeners) {
            openDialog.onDeviceAdded(device);
        }
    }

    public final synchronized void removeDevice(String key) {
        // Null or unknown keys are ignored without notifying anyone.
        if (key == null) {
            return;
        }

        DeviceInfo previousEntry = devices.get(key);
        if (previousEntry == null) {
            return;
        }

        LOG.info("Removing device: {}", previousEntry); //$NON-NLS-1$
        devices.remove(key);
        for (DeviceListener openDialog : listeners) {
            openDialog.onDeviceRemoved(previousEntry);
        }
    }

    static <E extends Enum<E>> E getEnumProperty(javax.jmdns.ServiceInfo info, Class<E> enumClass, String property) {
        String stringValue = info.getPropertyString(property);
        // Returns null when the property is absent or its text is not the exact name of a
        // constant, such as a name differing only in letter case.
        if (stringValue == null) {
            return null;
        }

        try {
            return Enum.valueOf(enumClass, stringValue);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // app versions at or below these releases are not supported
    static boolean isPingSupported(DeviceInfo device) {
        // With Comparators.INSTANCE, an Android device reporting 3.0.6 compares as 0 and gets
        // false; a platform other than Android or iOS returns true whatever its version.
        if (device.getPlatform() == Platform.ANDROID
                && Comparators.INSTANCE.compare(device.getAppVersionName(), "3.0.6") <= 0) { //$NON-NLS-1$
            return false;
        }
        if (device.getPlatform() == Platform.IOS
                && Comparators.INSTANCE.compare(device.getAppVersionName(), "3.0.2") <= 0) { //$NON-NLS-1$
            return false;
        }
        return true;
    }

}
