/*
 * Turns multicast DNS events into device registry updates for ServiceDiscovery. Only resolved
 * services are registered: serviceResolved reads the addresses, port and TXT properties of the
 * service, gives up with a logged warning when a required piece is missing, and otherwise passes a
 * new DeviceInfo to addDevice under the service name. serviceRemoved drops the entry with that
 * same name, so the name is the key tying the two events together.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.Platform;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

final class ServiceListenerImpl implements ServiceListener {

    private ServiceDiscovery discoveryService;

    ServiceListenerImpl(ServiceDiscovery discoveryService) {
        this.discoveryService = discoveryService;
    }

    @Override
    public final void serviceAdded(ServiceEvent event) {
        // do nothing; devices are only registered once
        // the service has been resolved
    }

    @Override
    public final void serviceResolved(ServiceEvent event) {
        ServiceDiscovery.LOG.info("Resolved service: {}", event.getName()); //$NON-NLS-1$
        javax.jmdns.ServiceInfo info = event.getInfo();

        // Without ServiceInfo there is no address or property to read, so the event is dropped.
        if (info == null) {
            ServiceDiscovery.LOG.warn("Missing ServiceInfo"); //$NON-NLS-1$
            return;
        }

        final javax.jmdns.ServiceInfo serviceInfo = info;
        final Set<InetSocketAddress> socketAddressSet = new HashSet<>();

        // A set removes duplicate addresses before socket addresses are built.
        Set<InetAddress> addresses = new HashSet<>();
        Inet4Address[] ipv4Addresses = serviceInfo.getInet4Addresses();
        if (ipv4Addresses.length > 0) {
            ServiceDiscovery.LOG.info("ServiceInfo contains {} IPv4 {}.", //$NON-NLS-1$
                    ipv4Addresses.length,
                    ipv4Addresses.length == 1 ? "address" : "addresses"); //$NON-NLS-1$ //$NON-NLS-2$
            Collections.addAll(addresses, ipv4Addresses);
        }
        Inet6Address[] ipv6Addresses;
        // IPv4 addresses are preferred; IPv6 ones are fetched only when no IPv4 address was found.
        if (addresses.size() == 0
                && (ipv6Addresses = serviceInfo.getInet6Addresses()).length > 0) {
            ServiceDiscovery.LOG.info("ServiceInfo contains {} IPv6 {}", //$NON-NLS-1$
                    ipv6Addresses.length,
                    ipv6Addresses.length == 1 ? "address" : "addresses"); //$NON-NLS-1$ //$NON-NLS-2$
            Collections.addAll(addresses, ipv6Addresses);
        }
        if (addresses.isEmpty()) {
            ServiceDiscovery.LOG.info("ServiceInfo contains no IP addresses"); //$NON-NLS-1$
        }

        // Each address is paired with the one service port, e.g. two IPv4 addresses and port 8080
        // give two socket addresses.
        for (InetAddress address : addresses) {
            if (address != null) {
                socketAddressSet.add(new InetSocketAddress(address, serviceInfo.getPort()));
            }
        }
        // With no socket address the event is dropped before any property is read.
        if (socketAddressSet.isEmpty()) {
            ServiceDiscovery.LOG.warn("Could not determine server socket address"); //$NON-NLS-1$
            return;
        }

        // The service name becomes both the DeviceInfo name and the registry key.
        final String serviceName = info.getName();
        final String deviceName1;
        // The two device names, display size, display density, platform and app version are
        // required; each missing value, or for the enums an unrecognised one, ends processing with
        // a warning and no device is added.
        String temp = info.getPropertyString("deviceName1"); //$NON-NLS-1$
        if (temp != null) {
            deviceName1 = temp;
        } else {
            ServiceDiscovery.LOG.warn("Missing device name 1"); //$NON-NLS-1$
            return;
        }
        final String deviceName2;
        temp = info.getPropertyString("deviceName2"); //$NON-NLS-1$
        if (temp != null) {
            deviceName2 = temp;
        } else {
            ServiceDiscovery.LOG.warn("Missing device name 2"); //$NON-NLS-1$
            return;
        }
        final DisplaySize displaySize = ServiceDiscovery.getEnumProperty(info, DisplaySize.class, "displaySize"); //$NON-NLS-1$
        if (displaySize == null) {
            ServiceDiscovery.LOG.warn("Missing or invalid display size"); //$NON-NLS-1$
            return;
        }
        final DisplayDensity displayDensity = ServiceDiscovery.getEnumProperty(info, DisplayDensity.class, "displayDensity"); //$NON-NLS-1$
        if (displayDensity == null) {
            ServiceDiscovery.LOG.warn("Missing or invalid display density"); //$NON-NLS-1$
            return;
        }
        final Platform platform = ServiceDiscovery.getEnumProperty(info, Platform.class, "platform"); //$NON-NLS-1$
        if (platform == null) {
            ServiceDiscovery.LOG.warn("Missing or invalid platform"); //$NON-NLS-1$
            return;
        }
        final String appVersionName;
        temp = info.getPropertyString("appVersionName"); //$NON-NLS-1$
        if (temp != null) {
            appVersionName = temp;
        } else {
            ServiceDiscovery.LOG.warn("Missing app version name"); //$NON-NLS-1$
            return;
        }
        // upgradePackageCode is optional: it stays -1 when absent or when the text does not parse
        // as an int, e.g. "12a".
        int tempInt = -1;
        temp = info.getPropertyString("upgradePackageCode"); //$NON-NLS-1$
        if (temp != null) {
            try {
                tempInt = Integer.parseInt(temp);
            } catch (Exception e) {
            }
        }
        final int upgradePackageCode = tempInt;
        // numberOfUnusedProfiles falls back to 999 only when the property is absent.
        tempInt = 999;
        temp = info.getPropertyString("numberOfUnusedProfiles"); //$NON-NLS-1$
        if (temp != null) {
            tempInt = Integer.parseInt(temp);
        }
        final int numberOfUnusedProfiles = tempInt;
        final List<String> taskerProfileIds;
        temp = info.getPropertyString("profileIds"); //$NON-NLS-1$
        if (temp != null) {
            // A comma-separated value becomes a fixed-size list, e.g. "p1,p2" gives [p1, p2];
            // without the property the list is null rather than empty.
            taskerProfileIds = Arrays.asList(temp.split(","));  //$NON-NLS-1$
        } else {
            taskerProfileIds = null;
        }

        // A repeated resolution with equal info is ignored by addDevice, while changed info
        // replaces the old entry and notifies listeners of both.
        discoveryService.addDevice(serviceName,
                new DeviceInfo(
                        socketAddressSet,
                        serviceName,
                        deviceName1,
                        deviceName2,
                        displaySize,
                        displayDensity,
                        platform,
                        appVersionName,
                        upgradePackageCode,
                        numberOfUnusedProfiles,
                        taskerProfileIds));
    };

    @Override
    public final void serviceRemoved(ServiceEvent event) {
        ServiceDiscovery.LOG.info("Removed service: {}", event.getName());  //$NON-NLS-1$
        javax.jmdns.ServiceInfo info = event.getInfo();
        if (info == null) {
            ServiceDiscovery.LOG.warn("Missing ServiceInfo"); //$NON-NLS-1$
            return;
        }

        // Removal needs only the name, matching the key used when the device was added.
        discoveryService.removeDevice(info.getName());
    };

}
