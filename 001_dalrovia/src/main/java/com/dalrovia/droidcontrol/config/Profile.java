package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.control.ControlConfig;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The root of a profile definition.
 * 
 */
public class Profile extends IdentifiedConfig {

	private final LanguageSettings metaInfo;

	/**
	 * Default Language of profile
	 */
	private final Language defaultLanguage;

	/**
	 * Random base-36 ID truncated to exactly 32 characters. Math.abs(Long.MIN_VALUE) stays
	 * negative, so a rare '-' can appear in the result.
	 */
	public static String generateId() {
		SecureRandom r = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		
		while (sb.length() < 32) {
			sb.append(Long.toString(Math.abs(r.nextLong()), 36));
		}
		return sb.substring(0, 32);
	}

	/**
	 * Profile's display label
	 */
	private LocalizedString label;

	/**
	 * The welcome message which might be shown to the user
	 */
	private LocalizedString welcomeMessage;

	/**
	 * A shorter version of the welcome message (which might be appropriate for constrained screens).
	 */
	private LocalizedString shortWelcomeMessage;
	
	/**
	 * Set of stylesheets to use for this profile.
	 */
	private Set<String> allowedThemes = Collections.emptySet();

	/**
	 * Set of addresses. Stored as a map of address IDs to addresses.
	 */
	private final HashMap<String, Address> addressesById = new AddressMap();
	
	/**
	 * Set of connection configurations
	 */
	private final HashSet<ConnectionConfig> connectionConfigs = new HashSet<>();

	/**
	 * Set of control configurations
	 */
	private final HashSet<ControlConfig> controlConfigs = new HashSet<>();
	
	/**
	 * Configured display layouts.
	 */
	private final HashSet<DisplayLayout> layoutConfigurations = new HashSet<>();

	/**
	 * List containing the profile's sections
	 */
	private final ArrayList<Section> sections = new ProfileSectionList(this);

	/**
	 * Specifies how the user will interact with this profile.
	 */
	private NavigationMode navigationMode = NavigationMode.TILES;
	
	/**
	 * Default room as displayed initially.
	 */
	private Room defaultRoom;

	/**
	 * The profile's default theme.
	 */
	private Theme defaultTheme = Theme.POLISHED;

	private boolean useActiveHighlightColor = false;

	private Integer activeHighlightColor = null;

	private boolean useInactiveHighlightColor = false;

	private Integer inactiveHighlightColor = null;

	private Integer indicatorColor = null;

	private boolean useIndicatorColor = false;

	private boolean hideIndicator = false;

	private boolean useTextColor = false;

	private Integer textColor = null;
	
	/**
	 * Creates new instance.
	 * 
	 * @param id
	 * @param label
	 * @param localeProvider Delivers current system locale
	 */
	public Profile(final String id, final LocalizedString label, final LocaleProvider localeProvider) {
		this(id, label, new LanguageSettings(), localeProvider);
	}

	/**
	 * Creates new instance.
	 * 
	 * @param id
	 * @param label
	 * @param metaInfo
	 * @param localeProvider Delivers current system locale
	 */
	public Profile(final String id, final LocalizedString label, final LanguageSettings metaInfo,
			final LocaleProvider localeProvider) {

		// The null id check runs only after the superclass constructor has already received the
		// id.
		super(id);

		if (id == null) {
			throw new IllegalArgumentException();
		}
		if (label == null) {
			throw new IllegalArgumentException();
		}

		this.metaInfo = metaInfo;
		// The profile's default language is taken from the label and is fixed for the profile's
		// lifetime; later labels are not checked against it.
		this.defaultLanguage = label.getDefaultLanguage();
		this.label = label;
		// Welcome messages start empty in the default language, so they are never null unless a
		// setter stores null.
		this.welcomeMessage = new LocalizedString(defaultLanguage, "", localeProvider);
		this.shortWelcomeMessage = new LocalizedString(defaultLanguage, "", localeProvider);		
	}

	/**
	 * @return the metaInfo
	 */
	public LanguageSettings getMetaInfo() {
		return metaInfo;
	}

	/**
	 * @return the default Language
	 */
	public Language getDefaultLanguage() {
		return defaultLanguage;
	}

	/**
	 * @return the profile's user-readable label
	 */
	public LocalizedString getLabel() {
		return this.label;
	}

	/**
	 * Sets profile's user-readable label.
	 * @param label
	 */
	public void setLabel(final LocalizedString label) {
		if (label == null) {
			throw new IllegalArgumentException();
		}

		LocalizedString oldLabel = this.label;
		this.label = label;
		
		this.firePropertyChange("label", oldLabel, label);
	}

	/**
	 * @return the welcomeMesage
	 */
	public LocalizedString getWelcomeMessage() {
		return this.welcomeMessage;
	}

	/**
	 * @param welcomeMessage
	 *            the welcome message to set
	 */
	public void setWelcomeMessage(final LocalizedString welcomeMessage) {
		LocalizedString oldMessage = this.welcomeMessage; 
		this.welcomeMessage = welcomeMessage;
		
		firePropertyChange("welcomeMessage", oldMessage, welcomeMessage);
	}

	/**
	 * @return the stylesheets to allow for this profile.
	 */
	public Set<String> getAllowedThemes() {
		return allowedThemes;
	}

	/**
	 * Sets allowed themes/stylesheets.
	 * @param allowedStylesheets
	 */
	public void setAllowedThemes(final Set<String> allowedStylesheets) {
		this.allowedThemes = allowedStylesheets;
	}

	/**
	 * Adds a configuration of a single item.
	 */
	public final void addAddress(final Address address) {
		this.addressesById.put(address.getId(), address);
	}

	public final Address getAddress(String id) {
		return addressesById.get(id);
	}
	
	/**
	 * @return the collection of addresses
	 */
	public Collection<Address> getAddresses() {
		// Returns the AddressMap view, which also accepts add() and stores an added address under
		// its own ID.
		return this.addressesById.values();
	}

	/**
	 * Adds a connection configuration.
	 */
	public final void addConnectionConfig(final ConnectionConfig config) {
		this.connectionConfigs.add(config);
	}

	/**
	 * @return the connectionConfigs
	 */
	public HashSet<ConnectionConfig> getConnectionConfigs() {
		// The live set is returned; because it is a HashSet, its behaviour relies on the hashCode
		// and equals of ConnectionConfig.
		return connectionConfigs;
	}

	public int getNumberOfSections() {
		return sections.size();
	}
	
	/**
	 * @return the sections
	 */
	public ArrayList<Section> getSections() {
		// Adding a section to or removing one from this list links or unlinks the section to this
		// profile automatically.
		return this.sections;
	}

	/**
	 * @param config
	 *            the config to add
	 */
	public final void addControlConfig(final ControlConfig config) {
		this.controlConfigs.add(config);
	}

	/**
	 * @return the control configs
	 */
	public Set<ControlConfig> getControlConfigs() {
		return controlConfigs;
	}

	/**
	 * @return the navigationMode
	 */
	public NavigationMode getNavigationMode() {
		return this.navigationMode;
	}

	/**
	 * @param navigationMode
	 *            the navigationMode to set
	 */
	public void setNavigationMode(final NavigationMode navigationMode) {
		if (navigationMode == null) {
			throw new IllegalArgumentException();
		}
			
		firePropertyChange("navigationMode", this.navigationMode, this.navigationMode = navigationMode);
	}

	/**
	 * @return the defaultRoom
	 */
	public Room getDefaultRoom() {
		return this.defaultRoom;
	}

	/**
	 * Sets default room to be displayed initially.
	 * @param room
	 */
	public void setDefaultRoom(final Room room) {
		Room oldRoom = this.defaultRoom;
		this.defaultRoom = room;
		
		firePropertyChange("defaultRoom", oldRoom, room);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Profile (" + label + ")";
	}

	/**
	 * Delivers a shorter version of the welcome message (which might be appropriate for constrained screens).
	 * 
	 * @return
	 */
	public LocalizedString getShortWelcomeMessage() {
		return this.shortWelcomeMessage;
	}

	/**
	 * Sets a shorter version of the welcome message (which might be appropriate for constrained screens).
	 * 
	 * @param message
	 */
	public void setShortWelcomeMessage(final LocalizedString message) {
		LocalizedString oldMessage = this.shortWelcomeMessage;
		
		this.shortWelcomeMessage = message;
		
		firePropertyChange("shortWelcomeMessage", oldMessage, message);
	}

	public HashSet<DisplayLayout> getLayoutConfigurations() {
		return layoutConfigurations;
	}

	public final void addLayoutConfiguration(final DisplayLayout l) {
		layoutConfigurations.add(l);
	}

	public final void removeLayoutConfiguration(final DisplayLayout l) {
		layoutConfigurations.remove(l);
	}

	/**
	 * @return the defaultTheme
	 */
	public Theme getDefaultTheme() {
		return defaultTheme;
	}

	/**
	 * @param t
	 *            the theme to set
	 */
	public void setDefaultTheme(final Theme t) {
		firePropertyChange("defaultTheme", this.defaultTheme, this.defaultTheme = t);
	}

	/**
	 * @return the useActiveHighlightColor
	 */
	public boolean getUseActiveHighlightColor() {
		return useActiveHighlightColor;
	}

	/**
	 * @param use
	 *            the useActiveHighlightColor to set
	 */
	public void setUseActiveHighlightColor(boolean use) {
		firePropertyChange("useActiveHighlightColor", this.useActiveHighlightColor, this.useActiveHighlightColor = use);
	}

	/**
	 * @return the activeHighlightColor
	 */
	public Integer getActiveHighlightColor() {
		return activeHighlightColor;
	}

	/**
	 * @param color
	 *            the activeHighlightColor to set
	 */
	public void setActiveHighlightColor(Integer color) {
		firePropertyChange("activeHighlightColor", this.activeHighlightColor, this.activeHighlightColor = color);
	}

	/**
	 * @return the useInactiveHighlightColor
	 */
	public boolean getUseInactiveHighlightColor() {
		return useInactiveHighlightColor;
	}

	/**
	 * @param use
	 *            the useInactiveHighlightColor to set
	 */
	public void setUseInactiveHighlightColor(boolean use) {
		firePropertyChange("useInactiveHighlightColor", this.useInactiveHighlightColor, this.useInactiveHighlightColor = use);
	}

	/**
	 * @return the inactiveHighlightColor
	 */
	public Integer getInactiveHighlightColor() {
		return inactiveHighlightColor;
	}

	/**
	 * @param color
	 *            the inactiveHighlightColor to set
	 */
	public void setInactiveHighlightColor(Integer color) {
		firePropertyChange("inactiveHighlightColor", this.inactiveHighlightColor, this.inactiveHighlightColor = color);
	}

	/**
	 * @return the indicatorColor
	 */
	public Integer getIndicatorColor() {
		return indicatorColor;
	}

	/**
	 * @param color
	 *            the indicatorColor to set
	 */
	public void setIndicatorColor(Integer color) {
		firePropertyChange("indicatorColor", this.indicatorColor, this.indicatorColor = color);
	}

	/**
	 * @return the useIndicatorColor
	 */
	public boolean getUseIndicatorColor() {
		return useIndicatorColor;
	}

	/**
	 * @param use
	 *            the useIndicatorColor to set
	 */
	public void setUseIndicatorColor(boolean use) {
		firePropertyChange("useIndicatorColor", this.useIndicatorColor, this.useIndicatorColor = use);
	}

	/**
	 * @return the hideIndicator
	 */
	public boolean getHideIndicator() {
		return hideIndicator;
	}

	/**
	 * @param hide
	 *            the hideIndicator to set
	 */
	public void setHideIndicator(boolean hide) {
		firePropertyChange("hideIndicator", this.hideIndicator, this.hideIndicator = hide);
	}

	/**
	 * @return the useTextColor
	 */
	public boolean getUseTextColor() {
		return useTextColor;
	}

	/**
	 * @param use
	 *            the useTextColor to set
	 */
	public void setUseTextColor(boolean use) {
		firePropertyChange("useTextColor", this.useTextColor, this.useTextColor = use);
	}

	/**
	 * @return the textColor
	 */
	public Integer getTextColor() {
		return textColor;
	}

	/**
	 * @param color
	 *            the textColor to set
	 */
	public void setTextColor(Integer color) {
		firePropertyChange("textColor", this.textColor, this.textColor = color);
	}
}
