package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a name pattern with placeholders into a regex and two templates; for example address "{x}
 * Status" with counterpart "{x} Switch" maps "Lamp Status" to "Lamp Switch", assuming
 * PARAM_PATTERN matches "{x}".
 */
public final class AddressNamePairPattern extends ParamPatternBase {

    // Source patterns as entered
    private final String addressPattern;
    private final String counterpartPattern;
    private final String joinedPattern;

    // Parsed values
    private final List<Object> counterpartParts;
    private final List<Object> joinedParts;

    public enum Location {
        /** Address pattern */
        ADDRESS,
        /** Counterpart result */
        COUNTERPART,
        /** Joined result */
        JOINED
    }


    /**
     * Placeholders in the counterpart and joined templates must all appear in the address pattern;
     * otherwise the constructor throws.
     */
    public AddressNamePairPattern(String address, String counterpart, String joined) throws AddressNamePairException {
        addressPattern = address;
        counterpartPattern = counterpart;
        joinedPattern = joined;

        List<String> keys = new ArrayList<String>();
        // compilePattern fills keys, which parseTemplate then reads, so it must run first.
        pattern = compilePattern(addressPattern, keys);
        counterpartParts = parseTemplate(counterpartPattern, keys, Location.COUNTERPART);
        joinedParts = parseTemplate(joinedPattern, keys, Location.JOINED);
    }


    public final String getAddressPattern() {
        return addressPattern;
    }


    public final String getCounterpartPattern() {
        return counterpartPattern;
    }


    public final String getJoinedPattern() {
        return joinedPattern;
    }


    /**
     * <p>Matches the name of an address against the address pattern and builds the counterpart and joined
     * names from the matched placeholders.</p>
     *
     * @param address the address to parse
     * @return the built names, or {@code null} if the pattern did not match
     */

    public final TextWithPrefix parse(AddressData address) {
        String addressName = address.getName();
        Matcher m = pattern.matcher(addressName);
        // The whole name must match, not just a part of it.
        if(!m.matches()) {
            return null;
        }

        String counterpart = buildResult(m, counterpartParts);
        String joined = buildResult(m, joinedParts);
        return new TextWithPrefix(counterpart, joined);
    }


    private static String buildResult(Matcher m, List<Object> template) {
        StringBuilder sb = new StringBuilder();
        for(Object o : template) {
            if(o instanceof String) {
                sb.append((String) o);
            }
            else {
                // Integers in the template are one-based regex group numbers, as stored by
                // parseTemplate.
                int param = (Integer) o;
                sb.append(m.group(param));
            }
        }

        return sb.toString();
    }


    @Override
    public final String toString() {
        return String.format("{a: %s, c: %s, r: %s}", pattern, counterpartParts, joinedParts);
    }


    /**
     * <p>Builds the {@link Pattern} used to parse the source name.</p>
     *
     * @param sourcePattern the source pattern
     * @param paramIndices the list that receives the placeholder names in order of appearance
     * @return the pattern exactly as entered, except that the parameters are replaced by regex groups
     * @throws AddressNamePairException if a placeholder is used twice or no placeholder is present
     */

    private static Pattern compilePattern(String sourcePattern, List<String> paramIndices) throws AddressNamePairException {
        StringBuilder buffer = new StringBuilder();

        int lastEnd = 0;
        Matcher m = PARAM_PATTERN.matcher(sourcePattern);
        while(m.find()) {
            String param = m.group();
            if(paramIndices.contains(param)) {
                throw new AddressNamePairException(Location.ADDRESS, "Duplicate placeholder: " + param);
            }

            paramIndices.add(param);
            if(m.start() > lastEnd) {
                // Literal text is quoted so regex characters in names are matched as typed.
                buffer.append(Pattern.quote(sourcePattern.substring(lastEnd, m.start())));
            }
            // Each placeholder is a greedy group, so with two adjacent placeholders the first
            // takes as much as it can.
            buffer.append("(.*)");

            lastEnd = m.end();
        }

        if(lastEnd < sourcePattern.length()) {
            buffer.append(Pattern.quote(sourcePattern.substring(lastEnd)));
        }

        // Validate: There should always be at least one parameter
        if(paramIndices.isEmpty()) {
            throw new AddressNamePairException(Location.ADDRESS, "Missing placeholder in address pattern");
        }

        return Pattern.compile(buffer.toString());
    }


    private static List<Object> parseTemplate(String template, List<String> paramIndices, Location loc) throws AddressNamePairException {
        List<Object> parts = new ArrayList<Object>();

        boolean hasParams = false;
        int lastEnd = 0;
        Matcher m = PARAM_PATTERN.matcher(template);
        while(m.find()) {
            // Add the text before the match
            if(m.start() > lastEnd) {
                parts.add(template.substring(lastEnd, m.start()));
            }

            String param = m.group();
            int paramNumber = paramIndices.indexOf(param);
            if(paramNumber == -1) {
                throw new AddressNamePairException(loc, "No such placeholder: " + param);
            }
            // Plus one because regex group 0 is the whole match; the first placeholder is group 1.
            parts.add(paramNumber + 1);
            hasParams = true;

            lastEnd = m.end();
        }

        // Add the last piece of text
        if(lastEnd < template.length()) {
            parts.add(template.substring(lastEnd));
        }

        // Validate: There should always be at least one parameter
        if(!hasParams) {
            throw new AddressNamePairException(loc, "No placeholder found in result pattern");
        }

        return parts;
    }


    /**
     * Returns the shared start of two labels, cut back to the last space so words are not split;
     * "Light Kitchen" and "Light Hall" give "Light". A full prefix match returns the shorter label
     * uncut.
     */
    public static String commonPrefix(String label1, String label2) {
        if(label1.startsWith(label2)) {
            return label2;
        }

        if(label2.startsWith(label1)) {
            return label1;
        }

        int matchLength = Math.min(label1.length(), label2.length());
        for(int i=0; i<matchLength; i++) {
            if(label1.charAt(i) != label2.charAt(i)) {
                matchLength = i;
                break;
            }
        }

        // With no common characters this is empty.
        String result = label1.substring(0, matchLength);

        // Shorten the result to the nearest space for a nicer result
        int lastSpace = result.lastIndexOf(' ');
        // The space itself is dropped, so "Light Kit" becomes "Light".
        if(lastSpace != -1) {
            return result.substring(0, lastSpace);
        }
        else {
            return result;
        }
    }


    /**
     * Mirror of commonPrefix: the shared end, cut forward to the first space; "Kitchen Light" and
     * "Hall Light" give "Light".
     */
    public static String commonSuffix(String label1, String label2) {
        if(label1.endsWith(label2)) {
            return label2;
        }

        if(label2.endsWith(label1)) {
            return label1;
        }

        int l1 = label1.length();
        int l2 = label2.length();
        int matchLength = Math.min(l1, l2);
        for(int i=1; i<=matchLength; i++) {
            // i counts from the end, so i equal to 1 compares the last characters.
            if(label1.charAt(l1 - i) != label2.charAt(l2 - i)) {
                matchLength = i - 1;
                break;
            }
        }

        String result = label1.substring(l1 - matchLength);

        // Shorten the result to the nearest space for a nicer result
        int firstSpace = result.indexOf(' ');
        if(firstSpace != -1) {
            return result.substring(firstSpace + 1);
        }
        else {
            return result;
        }
    }
}
