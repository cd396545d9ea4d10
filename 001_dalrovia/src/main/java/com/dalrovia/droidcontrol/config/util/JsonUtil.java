/*
 * Helpers for profile JSON: a depth-first search for an object by its id name, parsers that turn a
 * language-keyed object into a LocalizedString, and a serializer that turns one back into JSON.
 * getLabel wraps the parsers with a fallback to English and to plain string values. It uses the
 * locale provider read once from ProfileSettings when the class loads.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocaleProvider;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JsonUtil
{
    private static final Logger LOGGER = LoggerFactory.getLogger("JSONUtil");

    /**
     * Read once at class initialization. Only getLabel uses it; the public parse methods take
     * their own provider.
     */
    private static final LocaleProvider verifier = ProfileSettings.getLocaleProvider();

    public static JSONObject findById(JSONObject json, String id)
    {
        // Returns the first match in the key iteration order of the JSON objects, or null when
        // nothing matches.
        return searchById(json, id);
    }

    // Recursively looks for an object whose "id" object has the given name
    private static JSONObject searchById(Object json, String id)
    {
        if (json instanceof JSONObject)
        {
            JSONObject jo = (JSONObject) json;

            JSONObject joId = jo.optJSONObject("id");
            // The object is checked before its children, so a match here hides any nested match.
            if ((joId != null) && id.equals(joId.optString("name")))
            {
                return jo;
            }

            for (Iterator i = jo.keys(); i.hasNext(); )
            {
                Object next = jo.opt((String) i.next());
                JSONObject result = searchById(next, id);

                if (result != null)
                {
                    return result;
                }
            }
        }
        else if (json instanceof JSONArray)
        {
            JSONArray array = (JSONArray) json;

            for (int i = 0; i < array.length(); ++i)
            {
                try
                {
                    // A JSONException at any element ends the whole search with null instead of
                    // trying later elements.
                    JSONObject result = searchById(array.get(i), id);

                    if (result != null)
                    {
                        return result;
                    }
                }
                catch (JSONException e)
                {
                    LOGGER.error("Error parsing JSON", e);
                    return null;
                }
            }
        }

        // Strings, numbers and other leaf values never match.
        return null;
    }

    public static LocalizedString parseLabel(JSONObject root, String label, Language def,
                                             final LocaleProvider verifier)
    {
        // getJSONObject throws when the key is missing or its value is not an object. The optional
        // variant passes null instead, which gives an empty label.
        return parseLabels(root.getJSONObject(label), def, verifier);
    }

    public static LocalizedString parseOptionalLabel(JSONObject root, String label, Language def,
                                                     final LocaleProvider verifier)
    {
        return parseLabels(root.optJSONObject(label), def, verifier);
    }

    @SneakyThrows
    private static LocalizedString parseLabels(JSONObject l, Language def, final LocaleProvider verifier)
    {
        // Starts as empty text in the default language, so a missing object still returns a usable
        // label.
        LocalizedString ls = new LocalizedString(def, "", verifier);

        if (l == null)
        {
            return ls;
        }

        boolean defExists = false;

        for (Iterator<String> i = l.keys(); i.hasNext(); )
        {
            String s = i.next();

            Language langId = Language.fromCode(s);

            if (langId == null)
            {
                // @SneakyThrows lets this checked exception escape without a throws clause.
                throw new ProfileParserException("no such language: " + s);
            }

            String text = l.getString(s);

            if (langId == def)
            {
                defExists = true;
            }

            ls.setText(langId, text);
        }

        if (!defExists)
        {
            // An object that holds only languages other than the default fails here, even if all
            // its keys are valid codes.
            throw new ProfileParserException("invalid label (missing default language): " + l);
        }

        return ls;
    }

    // Retries with English as default language on failure; a plain string value becomes an English label
    public static LocalizedString getLabel(JSONObject jsonObject, String dataId, Language defLanguage)
    {

        LocalizedString ls = null;
        // Runs at most twice: first with the given default, then once more with English if that
        // failed and the default was not English already.
        while (true)
        {
            try
            {
                ls = parseOptionalLabel(jsonObject, dataId, defLanguage, verifier);
            }
            catch (Exception e)
            {
                // If English also fails, the exception is swallowed and ls stays null.
                if (defLanguage != Language.ENGLISH)
                {
                    defLanguage = Language.ENGLISH;
                    continue;
                }
            }
            break;
        }

        // Example: for {"title":"Hello"}, optJSONObject finds no object, so the label comes back
        // empty, and the plain string "Hello" becomes an English label.
        if ((ls == null || ls.isEmpty()) && (jsonObject.optString(dataId) != null) && !jsonObject.optString(dataId).isEmpty())
        {
            ls = new LocalizedString(Language.ENGLISH, jsonObject.optString(dataId));
        }

        return ls;
    }

    public static JSONObject toJson(LocalizedString l)
    {
        if (l == null)
        {
            return null;
        }

        // Language codes are gathered in sorted order before they are put into the JSON object.
        TreeMap<String, String> ordered = new TreeMap<>();

        for (Map.Entry<Language, String> e : l)
        {
            ordered.put(e.getKey().getCode(), e.getValue());
        }

        JSONObject json = new JSONObject();

        for (Map.Entry<String, String> e : ordered.entrySet())
        {
            json.put(e.getKey(), e.getValue());
        }

        return json;
    }
}
