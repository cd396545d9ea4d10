package com.dalrovia.droidcontrol.config.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Tells whether a host lies outside the local network, which makes a connection remote. Host names
 * are judged by their form only, so no name is ever resolved.
 */
public final class RemoteAddressChecker
{
    private RemoteAddressChecker()
    {
    }

    /**
     * A missing host, a loopback, link-local or private address, and a host name without a dot or
     * ending in ".local" count as local; every other host counts as remote.
     */
    public static boolean isRemote(String host)
    {
        if ((host == null) || host.trim().isEmpty())
        {
            return false;
        }

        // Locale.US keeps case folding independent of the default locale, so ".LOCAL" still
        // matches ".local".
        String name = host.trim().toLowerCase(Locale.US);

        // "[::1]" becomes "::1" so it parses as a literal.
        if (name.startsWith("[") && name.endsWith("]"))
        {
            name = name.substring(1, name.length() - 1);
        }

        InetAddress address = parseLiteral(name);

        if (address == null)
        {
            // A host name, e.g. "gateway" or "knx.local" stays local, "home.example.org" is remote
            return (name.indexOf('.') != -1) && !name.endsWith(".local") && !name.endsWith(".");
        }

        return !(address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()
                || address.isSiteLocalAddress() || isUniqueLocal(address));
    }

    // Returns null for anything that is not an IPv4 or IPv6 literal
    private static InetAddress parseLiteral(String name)
    {
        try
        {
            if (name.indexOf(':') != -1)
            {
                // The brackets make InetAddress accept only an IPv6 literal and never look the name up
                return InetAddress.getByName("[" + name + "]");
            }

            // The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and is
            // judged as a host name, not a literal.
            String[] parts = name.split("\\.", -1);

            if (parts.length != 4)
            {
                return null;
            }

            byte[] bytes = new byte[4];

            for (int i = 0; i < 4; ++i)
            {
                // Digits only: "+1" or "0x1" are rejected, even though parseInt would take "+1".
                if (!parts[i].matches("[0-9]{1,3}"))
                {
                    return null;
                }

                int value = Integer.parseInt(parts[i]);

                // "256" passes the pattern but not this check.
                if (value > 255)
                {
                    return null;
                }

                bytes[i] = (byte) value;
            }

            return InetAddress.getByAddress(bytes);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    // IPv6 unique local addresses (fc00::/7) are the private range that isSiteLocalAddress misses
    private static boolean isUniqueLocal(InetAddress address)
    {
        // Masking the lowest bit covers both fc and fd, e.g. fd12::1 gives 0xfd & 0xfe = 0xfc.
        return (address instanceof Inet6Address) && ((address.getAddress()[0] & 0xfe) == 0xfc);
    }
}
