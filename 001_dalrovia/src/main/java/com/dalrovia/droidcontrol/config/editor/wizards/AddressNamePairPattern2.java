package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressNamePairPattern.Location;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Matches a read and a write group address against a pair of patterns; a "#n" part binds a number,
 * and the same number may appear again with an offset.
 */
public class AddressNamePairPattern2 extends ParamPatternBase {
    private final static Logger LOG = LoggerFactory.getLogger(AddressNamePairPattern2.class);
    private final String readPattern;
    private final String writePattern;

    
    public AddressNamePairPattern2(String readPattern, String writePattern)
            throws AddressNamePairException {
        this.readPattern = readPattern;
        this.writePattern = writePattern;

        // must be non empty
        validatePattern(readPattern);
        validatePattern(writePattern);
        
        // same number of address parts
        String[] readParts = readPattern.split("/");
        String[] writeParts = writePattern.split("/");
        if (readParts.length != writeParts.length) {
            throw new AddressNamePairException(Location.ADDRESS,
                    "Read and write pattern have a different format");
        }
    }

    private static void validatePattern(String pattern) throws AddressNamePairException {
        if (pattern == null) {
            throw new AddressNamePairException(Location.ADDRESS, "Pattern is null");
        }
        // must contain appropriate number of address parts (full match)
        String[] parts = pattern.split("/");
        // Allows only two- or three-part addresses, such as "1/2/3".
        if (parts.length < 2 || parts.length > 3) {
            throw new AddressNamePairException(Location.ADDRESS,
                    "Unexpected number of address parts: " + parts.length);
        }
        // (x)(.)* must be parsable
        if (pattern.contains("#") || pattern.contains("+") || pattern.contains("-")
                || pattern.contains("*") || pattern.contains(".")) {
            // patterns with special characters are accepted as they are
        } else {
            // no special stuff
            try {
                GroupAddress.parse(pattern);
            } catch (KnxException e) {
                throw new AddressNamePairException(Location.ADDRESS,
                        "Invalid KNX group address", e);
            }
        }
    }

    /**
     * Tests if the given address matches the address pattern of this pair.
     * 
     * @param readData read address data object
     * @param writeData write address data object
     * 
     * @return match instance containing the names and data of the addresses, or null
     */
    public AddressNamePairMatch match(AddressData readData, AddressData writeData) {
        String[] readExpected = readPattern.split("/");
        // The read part count is not compared with the read pattern; a mismatch falls into the
        // catch block in matchParts and yields no match.
        String[] readActual = readData.getAddress().toString().split("/");
        
        String[] writeExpected = writePattern.split("/");
        String[] writeActual = writeData.getAddress().toString().split("/");
 
        // same number of parts
        if (writeExpected.length != writeActual.length) {
            return null;
        }
 
        // locate group definitions
        HashMap<Integer, Integer> groups = new HashMap<>();
        boolean readMatch = matchParts(readExpected, readActual, groups);

        // bind write to read
        boolean writeMatch = readMatch && matchParts(writeExpected, writeActual, groups);
        
        if (!readMatch || !writeMatch) {
            return null;
        }
        
        // match wildcard lengths
        if (!matchWildcards(readExpected, readActual, writeExpected, writeActual)) {
        	return null;
        }
        
        // extract name from address names using prefix / suffix of both
        String readName = readData.getName();
        String writeName = writeData.getName();

        /**
         * prioritization: prefix > suffix > read
         * no empty strings allowed
         */
        String prefix = AddressNamePairPattern.commonPrefix(readName, writeName);
        String suffix = AddressNamePairPattern.commonSuffix(readName, writeName);
        String name = readName; // read by default
        // Example: "Kitchen light" and "Kitchen light status" give the prefix "Kitchen light".
        if (prefix.length() > 0) {
        	name = prefix;
        }
        else if (suffix.length() > 0) {
        	name = suffix;
        }
        
        // The name is trimmed only after choosing, so a prefix made only of spaces still wins over
        // the suffix.
        name = name.trim();
        // maintain original address values
        return new AddressNamePairMatch(name, readName, writeName, readData, writeData);
    }

	/**
	 * Assumes both patterns have the same part count, which the constructor enforces.
	 */
	private static boolean matchWildcards(String[] readExpected, String[] readActual, String[] writeExpected, String[] writeActual) {
		for (int i = 0; i < readExpected.length; i++) {
			String readPart = readExpected[i];
			if (readPart.contains("*")) {
				String writePart = writeExpected[i];
				if (writePart.contains("*")) {
					int readLength = wildcardLength(readPart, readActual[i]);
					int writeLength = wildcardLength(writePart, writeActual[i]);
					if (readLength != writeLength) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private static int wildcardLength(String pattern, String actual) {
		String temp = pattern.replace("*", "");
		// Example: pattern "1*" against "123" gives a length of 3 - 1 = 2.
		int wildLength = actual.length()-temp.length();
		return wildLength;
	}

	/**
	 * Fills groups on first sight; any exception counts as no match.
	 */
	private boolean matchParts(String[] expected, String[] actual, HashMap<Integer, Integer> groups) {
			try {
				for (int i = 0; i < expected.length; i++) {
					String expectedPart = expected[i];
					String actualPart = actual[i];

					if (!expectedPart.contains("#")) {
						// exact match, use wildcards
						String expectedReal = expectedPart;
						String actualReal = actualPart;
						
						while (true) {
							// change beginning
							if (expectedReal.startsWith("*")) {
								expectedReal = expectedReal.substring(1);
								// A leading "*" keeps only the rightmost actual characters that
								// match the remaining pattern length.
								actualReal = actualReal.substring(Math.max(0, actualReal.length()-expectedReal.length()));
								continue;
							}
						
							// change ending
							if (expectedReal.endsWith("*")) {
								expectedReal = expectedReal.substring(0, expectedReal.length()-1);
								// A trailing "*" keeps only the leftmost characters.
								actualReal = actualReal.substring(0, Math.min(actualReal.length(), expectedReal.length()));
								continue;
							}
							
							// no change
							break;
						}
						// still wildcards -> determine if they are real or virtual wildcards
						if (expectedReal.contains("*")) {
							// if length matches -> use new virtual wildcards
							// else -> wildcards need to be removed, or no match is possible
							if (expectedReal.length() == actualReal.length()) {
								// replace old wildcards
								expectedReal = expectedReal.replace(".", "*");
							}
							else if (expectedReal.length() > actualReal.length()) {
								expectedReal = expectedReal.replace("*", "");
							}
						}
						
						// compare, again
						boolean match = true;
						if (expectedReal.length() == actualReal.length()) {
							for (int k = 0; k < expectedReal.length(); k++) {
								char expectedChar = expectedReal.charAt(k);
								char actualChar = actualReal.charAt(k);
								// "." and "*" accept any character; other characters must be
								// equal.
								if (expectedChar == '.' || (expectedChar + "").equals("*")
										|| expectedChar == actualChar) {
									continue;
								}
								// not equal
								match = false;
								break;
							}
						}
						else {
							// length
							match = false;
						}
						
						if (!match) {
							return false;
						}
					} else {
						// group parameter: check actual address value against the group's number
						int actualNr = Integer.parseInt(actualPart);

						int offset = 0;
						int groupIndex = -1;
						boolean numberMatch = false;
						if (expectedPart.contains("+")) {
							// parameter with offset
							String[] arr = expectedPart.split("\\+");
							if (arr.length < 2) {
								return false;
							}
							groupIndex = parseGroupIndex(arr[0]);
							offset = Integer.parseInt(arr[1]);
						} else if (expectedPart.contains("-")) {
							// parameter with offset
							String[] arr = expectedPart.split("-");
							if (arr.length < 2) {
								return false;
							}
							groupIndex = parseGroupIndex(arr[0]);
							// Example: "#1-1" against 4 binds group 1 to 5.
							offset = -1 * Integer.parseInt(arr[1]);
						} else {
							// parameter with no offset
							groupIndex = parseGroupIndex(expectedPart);
						}
						// check expected number match
						if (groups.containsKey(groupIndex)) {
							// check already matched numbers
							int intObj = groups.get(groupIndex);
							// Removes the offset before comparing, so "#1" = 5 and "#1+1" = 6
							// agree.
							int unOffsettedActualNr = actualNr - offset;
							if (unOffsettedActualNr == intObj) {
								numberMatch = true;
							} else {
								numberMatch = false;
							}
						} else {
							groups.put(groupIndex, actualNr - offset);
							numberMatch = true;
						}

						if (!numberMatch) {
							return false;
						}
					}
				}
			} catch (Throwable e) {
				String expectedStr = EditorUtils.join(Arrays.asList(expected), "/");
				String actualStr = EditorUtils.join(Arrays.asList(actual), "/");
				LOG.warn("Error matching pattern {} to address {}", expectedStr, actualStr, e);
				return false;
			}
			
			return true;
		}

    private static int parseGroupIndex(String part) {
        Matcher matcher = PARAM_PATTERN.matcher(part);
        if (!matcher.find()) {
            // Yields -1 when nothing matches, so all unparsable parts share one group key.
            return -1;
        }
        // Drops the first character of the match, so the pattern is expected to begin with a
        // one-character marker.
        return Integer.parseInt(matcher.group().substring(1));
    }

    public String getReadPattern() {
        return readPattern;
    }

    public String getWritePattern() {
        return writePattern;
    }
}
