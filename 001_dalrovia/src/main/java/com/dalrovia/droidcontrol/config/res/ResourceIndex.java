/*
 * Indexes resource configurations for lookup by base name and file name. add files a parsed config
 * under its base name and the given file name, creating the inner map and set on first use, and
 * the set collapses configs that are equal by name and qualifiers. find walks the same two levels
 * and returns a read-only view, while toString prints the index as an indented tree.
 */
package com.dalrovia.droidcontrol.config.res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

public final class ResourceIndex {

    // stores resources as RESOURCE_CONFIG_NAME -> FILE_NAME -> SET(RESOURCE_CONFIGURATIONS)
    private final HashMap<String, HashMap<String, HashSet<ResourceConfig>>> index =
            new HashMap<String, HashMap<String, HashSet<ResourceConfig>>>();

    static {
        LoggerFactory.getLogger("Resources");
        final ArrayList<QualifierType> typesList;
        typesList = new ArrayList<QualifierType>(Arrays.asList(QualifierType.values()));
        typesList.remove(QualifierType.DISPLAY_DENSITY);
        Collections.unmodifiableList(typesList);
    }

    public final void add(String fileName, ResourceConfig qualifiedResource) {
        // The key is the base name, so values and values-land share one group. Adding icon.png
        // under both gives one file entry holding two configs.
        final String configName = qualifiedResource.getName();
        HashMap<String, HashSet<ResourceConfig>> fileNameMap;
        HashSet<ResourceConfig> configSet;

        // name
        if ((fileNameMap = index.get(configName)) == null) {
            fileNameMap = new HashMap<String, HashSet<ResourceConfig>>();
            index.put(configName, fileNameMap);
        }
        // name/fileName
        if ((configSet = fileNameMap.get(fileName)) == null) {
            configSet = new HashSet<ResourceConfig>();
            fileNameMap.put(fileName, configSet);
        }
        // name/fileName/ResourceConfig
        configSet.add(qualifiedResource);
    }

    // public methods

    public final Set<ResourceConfig> find(String configName, String fileName) {
        HashMap<String, HashSet<ResourceConfig>> fileNameMap;
        HashSet<ResourceConfig> configSet;

        // Returns null rather than an empty set when either the base name or the file is unknown,
        // so callers must check for null.
        if ((fileNameMap = index.get(configName)) == null)
            return null;
        if ((configSet = fileNameMap.get(fileName)) == null)
            return null;
        // The view reflects later add calls for the same name and file but rejects changes made
        // through it.
        return Collections.unmodifiableSet(configSet);
    }

    @Override
    public final String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Output follows HashMap iteration order, so group and file order is unspecified. File
        // names are indented three spaces under base names, and configs six spaces.
        for (Map.Entry<String, HashMap<String, HashSet<ResourceConfig>>> nameEntry : index.entrySet()) {
            String configName = nameEntry.getKey();
            HashMap<String, HashSet<ResourceConfig>> fileNameMap = nameEntry.getValue();
            stringBuilder.append(configName).append('\n');
            for (Map.Entry<String, HashSet<ResourceConfig>> fileNameEntry : fileNameMap.entrySet()) {
                String fileName = fileNameEntry.getKey();
                HashSet<ResourceConfig> configSet = fileNameEntry.getValue();
                stringBuilder.append("   ").append(fileName).append('\n');
                for (ResourceConfig configuration : configSet) {
                    stringBuilder.append("      ").append(configuration.getFullName()).append('\n');
                }
            }
        }
        return stringBuilder.toString();
    }

}
