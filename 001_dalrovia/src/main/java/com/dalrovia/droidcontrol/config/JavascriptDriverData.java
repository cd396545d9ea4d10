/*
 * Describes a JavaScript driver by technical name, localized display name, version, description
 * and category. It can be built from values, from a JSON object, or copied from another instance,
 * and toString writes it back as JSON under the same keys the JSON constructor reads. Only
 * description and category can change afterwards, and their setters fire property changes with the
 * old and new values.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains information about the javascript driver.
 */
public class JavascriptDriverData extends BaseBean {

	private static final Logger LOG = LoggerFactory.getLogger("JSDriverData");

	private final String name;

	private final LocalizedString displayName;

	private final String version;

	private LocalizedString description;

	private LocalizedString category;

	/**
	 * 
	 * @param name
	 *            Technical driver name
	 * @param displayName
	 *            Localized, human readable name
	 * @param version
	 * @param description
	 * @param category
	 */
	public JavascriptDriverData(final String name, final LocalizedString displayName, final String version,
			final LocalizedString description, final LocalizedString category) {
		this.name = name;
		this.displayName = displayName;
		this.version = version;
		this.description = description;
		this.category = category;
	}

	public JavascriptDriverData(final JSONObject json, final Language defaultLanguage) {
		// getString throws a JSONException when "name" or "version" is absent; the localized
		// labels are read through JsonUtil with the given default language.
		this.name = json.getString("name");
		this.displayName = JsonUtil.getLabel(json, "displayname", defaultLanguage);
		this.version = json.getString("version");
		this.description = JsonUtil.getLabel(json, "description", defaultLanguage);
		this.category = JsonUtil.getLabel(json, "category", defaultLanguage);
	}

	public JavascriptDriverData(final JavascriptDriverData other) {
		this.name = other.name;
		// The copy shares the LocalizedString instances with the original, so editing a label's
		// text through one is visible in the other.
		this.displayName = other.displayName;
		this.version = other.version;
		this.description = other.description;
		this.category = other.category;
	}

	public String getName() {
		return name;
	}

	public LocalizedString getDisplayName() {
		return displayName;
	}

	public String getVersion() {
		return version;
	}

	public LocalizedString getDescription() {
		return description;
	}

	public void setDescription(final LocalizedString description) {
		LocalizedString oldDescription = this.description;
		this.description = description;
		firePropertyChange("description", oldDescription, description);
	}

	public LocalizedString getCategory() {
		return category;
	}

	public void setCategory(final LocalizedString category) {
		LocalizedString oldCategory = this.category;
		this.category = category;
		firePropertyChange("category", oldCategory, category);
	}

	/**
	 * 
	 * @return JSON representation of this object
	 */
	public String toString() {
		try {
			final JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("displayname", JsonUtil.toJson(displayName));
			json.put("version", version);
			json.put("description", JsonUtil.toJson(description));
			json.put("category", JsonUtil.toJson(category));
			return json.toString();
		} catch (JSONException e) {
			// When serialization fails, the error is logged and the inherited toString result is
			// returned in place of the JSON.
			LOG.error("Error serializing JavascriptDriverData", e);
			return super.toString();
		}
	}
}
