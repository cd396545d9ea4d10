/*
 * Reads a JavaScript connection config file, decrypting it first when JsDecrypter reports it
 * packed, and builds a JavascriptAddressConfig from it. parseScriptFile has Nashorn parse the code
 * into a JSON syntax tree without running it. It then fills the config in two passes:
 * configuration entries come from the "configuration" node and addresses from the "addresses"
 * node. Each pass walks an object literal's "properties" array, matches setting keys by name
 * ignoring case, and reads values through shared helpers that strip dollar signs. Any failure is
 * logged and rethrown unchecked, so callers get either a complete config or an exception.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddress.Type;
import com.dalrovia.droidcontrol.config.JavascriptAddressConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.util.JsDecrypter;
import com.dalrovia.droidcontrol.config.util.JsonUtil;
import com.dalrovia.droidcontrol.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.openjdk.nashorn.api.scripting.ScriptUtils;
import org.openjdk.nashorn.internal.runtime.Context;
import org.openjdk.nashorn.internal.runtime.ErrorManager;
import org.openjdk.nashorn.internal.runtime.options.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses Javascript config file.<br>
 * 
 */
public class JavascriptConfigParser {

    private static final Logger LOG = LoggerFactory.getLogger(JavascriptConfigParser.class);

    /**
     * Determine is specified javascript file is packed
     * 
     * @param configJsFile configuration source file
     * @return <code>true</code> if the file is packed <code>false</code> otherwise
     */
    public static boolean isEncoded(File configJsFile) throws FileNotFoundException {
        // The file is read as text only to test for packing; its content is not parsed here.
        String text = FileUtils.readFileText(configJsFile);
        return JsDecrypter.isPacked(text);
    }

    public static JavascriptAddressConfig parseScriptFile(final IEclipseContext context, File configJsFile, JavascriptConnectionConfig connectionConfig) {

        JavascriptAddressConfig addressConfig;
        String jsCode = "";
        try {
            context.get(IdGenerator.class);

            String text = FileUtils.readFileText(configJsFile);
            // A packed file is decrypted from its raw bytes rather than from the text already
            // read.
            if (JsDecrypter.isPacked(text)) {
                jsCode = JsDecrypter.decrypt(Files.readAllBytes(configJsFile.toPath()));
            } else {
                jsCode = text;
            }

            // Without an existing connection, a new id, an empty name, no entries and no driver
            // data are used; otherwise the connection's id, name, configuration and driver data
            // carry over. In both cases the address list starts empty and is replaced below.
            if (connectionConfig == null) {
                addressConfig = new JavascriptAddressConfig(IdGenerator.newCxId(), "", jsCode, new HashMap<String, ConfigEntry>(),
                        null, new ArrayList<JavascriptAddress>());
            } else {
                addressConfig = new JavascriptAddressConfig(connectionConfig.getId(), connectionConfig.getName(),
                        jsCode, connectionConfig.getConfiguration(), connectionConfig.getDriverData(), new ArrayList<JavascriptAddress>());
            }

            // Nashorn:
            final Options options = new Options("nashorn");
            // parse.only makes Nashorn build the syntax tree without executing the script, so
            // nothing in the config file runs during parsing.
            options.set("anon.functions", true);
            options.set("parse.only", true);
            options.set("scripting", true);
            final ErrorManager errors = new ErrorManager();
            Context nContext = new Context(options, errors, Thread.currentThread().getContextClassLoader());
            // Installs a fresh Nashorn global on the current thread before ScriptUtils.parse is
            // called.
            Context.setGlobal(nContext.createGlobal());

            // ScriptUtils.parse returns the syntax tree as a JSON string, which is then wrapped in
            // a JSONObject for the lookups below.
            String scriptObject = ScriptUtils.parse(jsCode, "<unknown>", false);

            JSONObject js = new JSONObject(scriptObject);

            addressConfig.setJsCode(jsCode);
            // Replaces any configuration copied from connectionConfig with the entries found in
            // the script.
            addressConfig.setConfiguration(parseConfiguration(js));
            // addressConfig is passed as the owning connection, so each new address is linked to
            // the config being built.
            addressConfig.setAddresses(parseAddresses(js, addressConfig));
        } catch (Throwable error) {
            LOG.error("Error parsing JavaScript", error);
            // Unchecked, checked or error throwables all leave this method unchanged after
            // logging, without a checked exception in the signature.
            throw sneakyThrow(error);
        }

        return addressConfig;
    }

    private static HashMap<String, ConfigEntry> parseConfiguration(JSONObject script) {
        HashMap<String, ConfigEntry> entryMap = new HashMap<String, ConfigEntry>();

        // When no "configuration" node is found the map stays empty. If the node exists but lacks
        // init or init.properties, getJSONObject or getJSONArray throws and the whole parse fails.
        JSONObject configuration = JsonUtil.findById(script, "configuration");
        JSONArray entries = null;
        if (configuration != null) {
            JSONObject init = configuration.getJSONObject("init");
            entries = init.getJSONArray("properties");
        }
        if (entries != null) {
            for (int ii = 0; ii < entries.length(); ++ii) {
                JSONObject entryObj = entries.getJSONObject(ii);
                ConfigEntry entry = parseProperty(entryObj);
                // Entries are keyed by property name, so a duplicated key keeps only its last
                // entry.
                entryMap.put(entry.getKey(), entry);
            }
        }

        return entryMap;
    }

    private static ConfigEntry parseProperty(JSONObject entryObj) {

        // The property's own name becomes the entry key; a missing key object or name makes
        // getJSONObject or getString throw.
        String key = entryObj.getJSONObject("key").getString("name");

        String value = null;
        LocalizedString localizedValue = null;
        LocalizedString description = null;
        boolean mandatory = false;
        JSONObject settings = entryObj.optJSONObject("value");
        if (settings != null) {
            JSONArray settingsArray = settings.optJSONArray("properties");

            if (settingsArray != null) {
                for (int ii = 0; ii < settingsArray.length(); ++ii) {
                    JSONObject settingObj = settingsArray.getJSONObject(ii);
                    if (hasKey(settingObj, "mandatory")) {
                        // Only the exact string "true" marks the entry mandatory. "TRUE", or a
                        // missing value, leaves it false.
                        mandatory = "true".equals(getStringValue(settingObj, "value"));
                    } else
                    if (hasKey(settingObj, "default")) {
                        value = getStringValue(settingObj, "value");
                    } else
                    if (hasKey(settingObj, "displayname")) {
                        localizedValue = parseLocalizedText(settingObj);
                    } else
                    if (hasKey(settingObj, "description")) {
                        description = parseLocalizedText(settingObj);
                    }
                }
            }
        }
        return new ConfigEntry(key, value, mandatory, localizedValue, description);
    }

    /**
     * Matches the setting's key name ignoring case, so "DisplayName" and "displayname" both match.
     * A setting without a key object never matches.
     */
    private static boolean hasKey(JSONObject settingObj, String name) {
        boolean found = false;
        JSONObject keyObject = settingObj.optJSONObject("key");
        if (keyObject != null) {
            found = name.equalsIgnoreCase(keyObject.optString("name"));
        }
        return found;
    }

    private static String getStringValue(JSONObject obj, String propName) {
        String value = null;
        JSONObject jvalue = obj.optJSONObject(propName);
        if (jvalue != null) {
            // Dollar signs are removed from any string found, so "$abc$" yields "abc".
            value = jvalue.optString("value");
            if (value != null) {
                value = stripDollarSigns(value);
            }
        }
        return value;
    }

    /**
     * Returns -1 when the setting has no value object or its value is not a number. parseAddress
     * treats -1 as its "not set" default.
     */
    private static int getIntValue(JSONObject obj) {
        int value = -1;
        JSONObject jvalue = obj.optJSONObject("value");
        if (jvalue != null) {
            value = jvalue.optInt("value", -1);
        }
        return value;
    }

    private static double getDoubleValue(JSONObject obj) {
        double value = -1;
        JSONObject jvalue = obj.optJSONObject("value");
        if (jvalue != null) {
            value = jvalue.optDouble("value", -1);
        }
        return value;
    }

    /**
     * When the value has no non-empty "properties" list, it is treated as a plain string and
     * stored as English text.
     */
    private static LocalizedString parseLocalizedText(JSONObject settingObj) {
        LocalizedString value = null;
        value = parseTranslations(settingObj);
        if (value == null) {
            String unknownValue = getStringValue(settingObj, "value");
            value = new LocalizedString(Language.ENGLISH, unknownValue);
        }
        return value;
    }

    private static LocalizedString parseTranslations(JSONObject entryObj) {
        LocalizedString translations = null;
        JSONObject jvalue = entryObj.optJSONObject("value");
        if (jvalue != null) {
            JSONArray valueArray = jvalue.optJSONArray("properties");
            if (valueArray != null && valueArray.length() != 0) {
                // Starts from an empty English text that the loop fills in, one language per
                // property.
                translations = new LocalizedString(Language.ENGLISH, "");
                for (int jj = 0; jj < valueArray.length(); ++jj) {
                    JSONObject valueObject = valueArray.getJSONObject(jj);
                    addTranslation(translations, valueObject);
                }
            }
        }
        return translations;
    }

    private static void addTranslation(LocalizedString translations, JSONObject lang) {
        // Each inner property is read as a language code (its key) and a text (its value).
        String language = getStringValue(lang, "key");
        String text = getStringValue(lang, "value");
        Language xlatLang = Language.fromCode(language);
        translations.setText(xlatLang, text);
    }

    /**
     * Mirrors parseConfiguration: an absent "addresses" node gives an empty list, and a node
     * without init.properties makes the parse fail. Addresses keep their order in the script.
     */
    private static List<JavascriptAddress> parseAddresses(JSONObject script, JavascriptConnectionConfig com) {
        List<JavascriptAddress> addresses = new ArrayList<JavascriptAddress>();
        JSONObject addressConfig = JsonUtil.findById(script, "addresses");
        JSONArray addressEntries = null;
        if (addressConfig != null) {
            JSONObject init = addressConfig.getJSONObject("init");
            addressEntries = init.getJSONArray("properties");
        }
        if (addressEntries != null) {
            for (int ii = 0; ii < addressEntries.length(); ++ii) {
                JSONObject addresEntryObj = addressEntries.getJSONObject(ii);
                JavascriptAddress address = parseAddress(addresEntryObj, com);
                LOG.info("Parsed address: {}",address);
                addresses.add(address);
            }
        }
        return addresses;
    }

    /**
     * Defaults: BOOLEAN type, neither readable nor writable, name equal to the key, no icon, range
     * -1 to -1, refresh interval 0. A read or write key grants the flag unless its value is false.
     */
    private static JavascriptAddress parseAddress(JSONObject entryObj, JavascriptConnectionConfig com) {

        // The property's name is the address key and also its display name until a non-empty
        // displayname replaces it.
        String key = entryObj.getJSONObject("key").getString("name");
        Type type = Type.BOOLEAN;
        boolean mayRead = false;
        boolean mayWrite = false;
        String name = key;
        String iconName = null;
        int iconId = -1;
        double rangeFrom = -1;
        double rangeTo = -1;
        int refreshInterval = 0;

        JSONObject settings = entryObj.optJSONObject("value");
        if (settings != null) {
            JSONArray settingsArray = settings.optJSONArray("properties");
            if (settingsArray != null) {
                for (int ii = 0; ii < settingsArray.length(); ++ii) {
                    JSONObject settingObj = settingsArray.getJSONObject(ii);
                    if (hasKey(settingObj, "displayname")) {
                        LocalizedString localizedName = parseLocalizedText(settingObj);
                        if (localizedName != null && !localizedName.isEmpty()) {
                            // Only the default text of a localized name is kept; other
                            // translations are dropped.
                            name = localizedName.getDefaultText();
                        }
                    } else
                    if (hasKey(settingObj, "type")) {
                        // Short type names are mapped to enum names, and any other string must
                        // already equal a Type name after upper-casing. For example "unsigned"
                        // becomes UNSIGNED_INTEGER, while an unknown name makes Type.valueOf throw
                        // IllegalArgumentException and the whole parse fails.
                        String typeString = getStringValue(settingObj, "value").toUpperCase();
                        if ("BOOL".equals(typeString)) {
                            typeString = Type.BOOLEAN.name();
                        } else
                        if ("UNSIGNED".equals(typeString)) {
                            typeString = Type.UNSIGNED_INTEGER.name();
                        } else
                        if ("SIGNED".equals(typeString)) {
                            typeString = Type.SIGNED_INTEGER.name();
                        }
                        type = Type.valueOf(typeString);
                    } else
                    if (hasKey(settingObj, "read")) {
                        // Anything but the exact string "false" grants read access, including a
                        // missing value. So a bare read key makes the address readable.
                        mayRead = !"false".equals(getStringValue(settingObj, "value"));
                    } else
                    if (hasKey(settingObj, "write")) {
                        mayWrite = !"false".equals(getStringValue(settingObj, "value"));
                    } else
                    if (hasKey(settingObj, "icon")) {
                        JSONObject iconValue = settingObj.getJSONObject("value");
                        JSONArray iconProperties = iconValue.getJSONArray("properties");
                        // Resets both icon fields so that a second icon setting does not inherit
                        // values from the first. Each inner loop takes only the first matching
                        // "name" or "ID" property.
                        iconName = null;
                        for (int iii = 0; iii < iconProperties.length(); ++iii) {
                            // settingObj is reused for the inner properties; the outer loop
                            // reassigns it on its next pass.
                            settingObj = iconProperties.getJSONObject(iii);
                            if (hasKey(settingObj, "name")) {
                                iconName = getStringValue(settingObj, "value");
                                break;
                            }
                        }
                        iconId = -1;
                        for (int iii = 0; iii < iconProperties.length(); ++iii) {
                            settingObj = iconProperties.getJSONObject(iii);
                            if (hasKey(settingObj, "ID")) {
                                iconId = getIntValue(settingObj);
                                break;
                            }
                        }
                    } else
                    if (hasKey(settingObj, "range")) {
                        JSONObject rangeValue = settingObj.getJSONObject("value");
                        JSONArray rangeProperties = rangeValue.getJSONArray("properties");
                        // The range bounds are reset and searched for like the icon fields. A
                        // missing or non-numeric bound stays -1.
                        rangeFrom = -1;
                        for (int iii = 0; iii < rangeProperties.length(); ++iii) {
                            settingObj = rangeProperties.getJSONObject(iii);
                            if (hasKey(settingObj, "from")) {
                                rangeFrom = getDoubleValue(settingObj);
                                break;
                            }
                        }
                        rangeTo = -1;
                        for (int iii = 0; iii < rangeProperties.length(); ++iii) {
                            settingObj = rangeProperties.getJSONObject(iii);
                            if (hasKey(settingObj, "to")) {
                                rangeTo = getDoubleValue(settingObj);
                                break;
                            }
                        }
                    } else
                    if (hasKey(settingObj, "refresh_interval")) {
                        refreshInterval = getIntValue(settingObj);
                        // A missing or non-numeric interval gives -1 from getIntValue, which is
                        // stored as 0.
                        if (refreshInterval == -1) {refreshInterval = 0;}
                    }
                }
            }
        }
        // Each parsed address gets a new generated id; ids from earlier parses are not reused.
        JavascriptAddress result = new JavascriptAddress(IdGenerator.newAdId(), com,name,key,type,mayRead,mayWrite);
        result.setIconName(iconName);
        result.setIconId(iconId);
        result.setRangeFrom(rangeFrom);
        result.setRangeTo(rangeTo);
        result.setRefreshInterval(refreshInterval);
        return result;
    }
    
    private static String stripDollarSigns(String value) {
        // replaceAll takes a regular expression, so the dollar sign is escaped to match it
        // literally.
        return value.replaceAll("\\$","");
    }

    /** Rethrows the given throwable without declaring checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape without a throws clause. The
        // method never returns, so callers write "throw sneakyThrow(e)" only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
