/*
 * Lists resource files from a directory and turns them into a ResourceIndex. scan looks only at
 * the immediate subdirectories whose base name (the text before the first dash) is a known
 * resource type, and records each regular file as a directory/file entry. The entries can be
 * written out as UTF-8 lines with writeTo or passed to toIndex, which parses each directory name
 * into a ResourceConfig and files the entry under it.
 */
package com.dalrovia.droidcontrol.config.res;

import com.dalrovia.droidcontrol.config.ConfigConstants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ResourceScanner {

    /**
     * Entries are directoryName/fileName strings in scan order.
     */
    private final ArrayList<String> entries = new ArrayList<String>();

    // public methods

    public static ResourceScanner scan(File resDir) {
        final ResourceScanner scanner = new ResourceScanner();
        // A null or non-directory root yields an empty scanner rather than an error.
        if (resDir == null || !resDir.isDirectory())
            return scanner;

        String resourceName;
        File resourceDir;
        for (File dirCandidate : resDir.listFiles()) {
            if (dirCandidate == null || !dirCandidate.isDirectory())
                continue;
            resourceName = dirCandidate.getName();
            resourceDir = dirCandidate;
            // The type check uses the part before the first dash, so values-land counts when
            // values is a resource type; deeper subdirectories are never entered.
            if (ConfigConstants.resourceTypes.contains(baseName(resourceName))) {
                for (File fileCandidate : resourceDir.listFiles()) {
                    if (fileCandidate.isFile()) {
                        scanner.entries.add(resourceName + '/' + fileCandidate.getName());
                    }
                }
            }
        }

        return scanner;
    }

    public final boolean isEmpty() {
        return entries.isEmpty();
    }

    public final void writeTo(OutputStream output) throws IOException {
        // Closing the writer also closes the given stream, so callers cannot write more to it
        // afterwards.
        final Writer writer = new OutputStreamWriter(output, "UTF-8");
        for (String item : entries) {
            writer.write(item);
            writer.write('\n');
        }
        writer.close();
    }

    public final ResourceIndex toIndex() {
        final ResourceIndex resourceIndex;
        final HashMap<String, ResourceConfig> resourceConfigCache;
        int slashIndex;
        ResourceConfig configuration;
        String directoryName;
        String fileName;

        resourceIndex = new ResourceIndex();
        resourceConfigCache = new HashMap<String, ResourceConfig>();
        for (String entryName : entries) {
            // Splitting at the first slash keeps the directory name free of slashes; entries
            // without a slash are skipped.
            slashIndex = entryName.indexOf('/');
            if (slashIndex == -1)
                continue;
            directoryName = entryName.substring(0, slashIndex);
            fileName = entryName.substring(slashIndex + 1);
            if (ConfigConstants.resourceTypes.contains(baseName(directoryName))) {
                // Directories whose names fail to parse are skipped silently, so their files never
                // reach the index.
                if ((configuration = loadConfig(directoryName, resourceConfigCache)) != null) {
                    resourceIndex.add(fileName, configuration);
                }
            }
        }
        return resourceIndex;
    }

    // private methods

    private static String baseName(String resourceName) {
        final int minusIndex;

        // For example, values-land-x gives values, and a name without a dash is returned
        // unchanged.
        if ((minusIndex = resourceName.indexOf('-')) == -1)
            return resourceName;
        return resourceName.substring(0, minusIndex);
    }

    private static ResourceConfig loadConfig(String directoryName, HashMap<String, ResourceConfig> cache) {
        ResourceConfig configuration;

        // Only successful parses are cached, so a failing directory name is parsed again for each
        // of its files.
        if ((configuration = cache.get(directoryName)) == null) {
            try {
                configuration = ResourceConfig.parse(directoryName);
                cache.put(directoryName, configuration);
            }
            catch (ParseException e) {
                return null;
            }
        }
        return configuration;
    }

}
