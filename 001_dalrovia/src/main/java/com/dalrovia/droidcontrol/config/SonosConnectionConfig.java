package com.dalrovia.droidcontrol.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Sonos connection; its addresses are the players of the group, each a {@link SonosMember}.
 */
public class SonosConnectionConfig extends MultiAddressConnectionConfig {

	public SonosConnectionConfig(String id, String name, List<SonosMember> members) {
		// The members are copied into a new list because a List<SonosMember> is not a
		// List<NetworkAddress>.
		super(Protocol.SONOS, id, name, new ArrayList<NetworkAddress>(members));
	}

}
