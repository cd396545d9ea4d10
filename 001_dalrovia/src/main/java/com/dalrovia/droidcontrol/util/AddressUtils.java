/*
 * Answers address questions for a profile: which controls use an address, which addresses are in
 * use at all, and what bit width, type class and default value range an address's data type
 * implies. Usage checks run a reflective scan of every control through ControlAddressCollector on
 * each query. Display names may carry a prefix group that ends in a separator character. An
 * instance also keeps a two-way map between internal and localized names, filled by registerName.
 */
package com.dalrovia.droidcontrol.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddress.Type;
import com.dalrovia.droidcontrol.config.SonosAddress.DataType;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class AddressUtils {

	/**
	 * One collector serves every control, and a control is kept when any of its expressions or
	 * write entries refer to destAddr; the match relies on Address equality within a set.
	 */
	public static List<ControlConfig> findControlsFor(Address destAddr, Profile project) {
		List<ControlConfig> result = new ArrayList<ControlConfig>();
		ControlAddressCollector collector = new ControlAddressCollector(project);

		for (ControlConfig control : project.getControlConfigs()) {
			Set<Address> usedAddrs = collector.collectAllAddresses(control);
			if (usedAddrs.contains(destAddr))
				result.add(control);
		}

		return result;
	}

	/**
	 * Calls findControlsFor once per address, so every control is rescanned for each address;
	 * input order is kept and duplicate addresses stay duplicated.
	 */
	public static List<Address> filterAddressesInUse(List<Address> addrList, Profile project) {
		List<Address> result = new ArrayList<Address>();

		for (Address addr : addrList) {
			if (findControlsFor(addr, project).size() > 0)
				result.add(addr);
		}

		return result;
	}

	/**
	 * Types with no case here, such as KnxDataType.BOOLEAN, give null.
	 */
	public static String dataTypeBitLabel(KnxDataType dataType) {
		switch (dataType) {
		case CONTROLLED_3:
			return "4bit";

		case SIGNED_8:
		case UNSIGNED_8:
			return "8bit";

		case SIGNED_16:
		case UNSIGNED_16:
		case FLOAT_16:
			return "16bit";

		case SIGNED_32:
		case UNSIGNED_32:
		case FLOAT_32:
			return "32bit";
		}

		return null;
	}

	public static void sanitizeAddressName(Address destAddr) {
		// Colons become the separator character that formatDisplayName puts after a prefix group,
		// and square brackets become parentheses.
		destAddr.setName(destAddr.getName().replace(':', '\u02f8'));
		destAddr.setName(destAddr.getName().replace('[', '('));
		destAddr.setName(destAddr.getName().replace(']', ')'));
	}
	public static boolean isFloatType(KnxTypeMarker dataType) {
		return (dataType == KnxDataType.FLOAT_16 || dataType == KnxDataType.FLOAT_32 || dataType == Type.FLOAT);
	}

	public static boolean isBooleanType(KnxTypeMarker dataType) {
		return (dataType == KnxDataType.BOOLEAN || dataType == DataType.BOOLEAN || dataType == Type.BOOLEAN);
	}
	// ============== PREFIX GROUPS ==============

	public static String formatDisplayName(String fullName, String prefixGroup) {
		// For prefix group "Living" and name "Lamp" the result is "Living", the separator, a
		// space, then "Lamp".
		return prefixGroup + '\u02f8' + " " + fullName;
	}

	public static String getNamePrefix(String displayName) {
		String result = null;

		if (displayName != null) {
			int colonIndex = displayName.indexOf('\u02f8');

			// For "Living", separator, space, "Lamp" the separator sits at index 6, so the prefix
			// is the first 8 characters; null input or no separator gives null.
			if (colonIndex != -1)
				result = displayName.substring(0, colonIndex + 2); // Keep the space
		}

		return result;
	}

	// ============== RANGE VALUES ==============

	public static Literal minValueRange(Address destAddr) {
		double min = getMinValue(destAddr);
		return new Literal(min);
	}

	public static double getMinValue(Address destAddr) {
		// If defined, return the range min value
		if (destAddr instanceof JavascriptAddress) {
			double rangeMin = ((JavascriptAddress) destAddr).getRangeFrom();
			// -1 stands for an unset bound, so an explicit bound of -1 also falls through to the
			// type defaults.
			if (rangeMin != -1)
				return rangeMin;
		}

		KnxTypeMarker dataType = destAddr.getDataType();
		// FLOAT_16 has to be tested before isFloatType, which also matches it; otherwise it would
		// get -1000 instead of 15.
		if (dataType == KnxDataType.FLOAT_16)
			return 15.0;

		if (AddressUtils.isFloatType(dataType))
			return -1000;

		if (dataType == KnxDataType.SIGNED_8)
			return -128.0;
		if (dataType == KnxDataType.UNSIGNED_8)
			return 0.0;
		if (dataType == KnxDataType.SIGNED_16)
			return -32768.0;
		if (dataType == KnxDataType.UNSIGNED_16)
			return 0.0;

		if (dataType == KnxDataType.SIGNED_32 || dataType == DataType.INTEGER || dataType == Type.SIGNED_INTEGER)
			return -1000;

		return 0.0;
	}

	public static Literal maxValueRange(Address destAddr) {
		double max = getMaxValue(destAddr);
		return new Literal(max);
	}

	public static double getMaxValue(Address destAddr) {
		// If defined, return the range maxValue
		if (destAddr instanceof JavascriptAddress) {
			double rangeMax = ((JavascriptAddress) destAddr).getRangeTo();
			if (rangeMax != -1)
				return rangeMax;
		}

		KnxTypeMarker dataType = destAddr.getDataType();
		// Mirrors getMinValue: FLOAT_16 gives 15 to 25, other floats -1000 to 1000, and 8- and
		// 16-bit integers their full ranges.
		if (dataType == KnxDataType.FLOAT_16)
			return 25.0;

		if (AddressUtils.isFloatType(dataType))
			return 1000;

		if (dataType == KnxDataType.SIGNED_8)
			return 127.0;
		if (dataType == KnxDataType.UNSIGNED_8)
			return 255.0;
		if (dataType == KnxDataType.SIGNED_16)
			return 32767.0;
		if (dataType == KnxDataType.UNSIGNED_16)
			return 65535.0;

		// Every other type, 32-bit integers included, tops out at 1000.
		return 1000;
	}

	public static int getFloatFlag(Address destAddr) {
		return isFloatType(destAddr.getDataType()) ? 1 : 0;
	}

	private final HashMap<String, String> internalNames = new HashMap<String, String>();
	private final HashMap<String, String> localizedNames = new HashMap<String, String>();
	public final void registerName(String internalName, String localizedName) {
		// Each put runs before its check, so when a duplicate throws, the map that detected it
		// already holds the new pairing.
		if (internalNames.put(internalName, localizedName) != null)
			throw new IllegalStateException("Internal name already defined: " + internalName);
		if (localizedNames.put(localizedName, internalName) != null)
			throw new IllegalStateException("Localized name already defined: " + localizedName);
	}


	public final String getLocalizedName(String internalName) {
		if (internalNames.containsKey(internalName))
			return internalNames.get(internalName);

		// Unknown names come back wrapped in exclamation marks, so "power" gives "!power!".
		return '!' + internalName + '!';
	}

	public final String getInternalName(String localizedName) {
		if (localizedNames.containsKey(localizedName))
			return localizedNames.get(localizedName);

		return '!' + localizedName + '!';
	}

	
}
