package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.control.LabelStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A label which may be represented in multiple languages. For the default language, the text may not be <code>null</code>.
 * 
 */
public class LocalizedString implements Comparable, Iterable<Map.Entry<Language, String>> {

	/**
	 * Default representation of this label (mandatory for translatable labels)
	 */
	private final Language defaultLanguage;

	private final HashMap<Language, String> labels = new HashMap<>();

	/**
	 * Style to apply to the label (may be <code>null</code>)
	 */
	private LabelStyle style;

	/**
	 * Implementation to provide current locale
	 */
	private final LocaleProvider localeProvider;

	/**
	 * Caches the text resolved for the last locale seen; transient so a copy or deserialized
	 * instance does not carry it.
	 */
	private transient Locale cachedLocale;

	private transient String cachedText;

	public LocalizedString(final Language defaultLanguage, final String defaultText) {
		this(defaultLanguage, defaultText, (LabelStyle) null);
	}

	private LocalizedString(final Language defaultLanguage, final String defaultText, final LabelStyle style) {

		this(defaultLanguage, defaultText, style, ProfileSettings.getLocaleProvider());
	}

	public LocalizedString(final Language defaultLanguage, final String defaultText,
			final LocaleProvider localeProvider) {
		this(defaultLanguage, defaultText, null, localeProvider);
	}

	private LocalizedString(final Language defaultLanguage, final String defaultText, final LabelStyle style,
			final LocaleProvider localeProvider) {
		if ((defaultLanguage == null) || (defaultText == null)) {
			throw new IllegalArgumentException();
		}
		this.defaultLanguage = defaultLanguage;
		this.labels.put(defaultLanguage, defaultText);
		this.style = style;
		this.localeProvider = localeProvider;
	}

	/**
	 * copy constructor.
	 */
	public LocalizedString(final LocalizedString other) {
		this.defaultLanguage = other.defaultLanguage;
		// The copy does not take over the cache, so it resolves its text again on first access.
		this.labels.putAll(other.labels);
		this.style = other.style;
		this.localeProvider = other.localeProvider;
	}

	/**
	 * @return the defaultLanguage
	 */
	public final Language getDefaultLanguage() {
		return defaultLanguage;
	}

	/**
	 * Stores a label representation.
	 * 
	 * @param language
	 *            Language of label
	 * @param text
	 *            Label text
	 */
	public final void setText(final Language language, final String text) {
		if (language == null) {
			throw new IllegalArgumentException();
		}
		if (text == null) {
			throw new IllegalArgumentException();
		}

		// The cached text is cleared so that getText resolves the new value on next access.
		cachedLocale = null;
		this.labels.put(language, text);
	}

	/**
	 * Removes representations. If <code>defaultLanguage</code> is specified, the text is replaced by an empty string.
	 * 
	 * @param language
	 *            Language of label
	 */
	public final void removeText(final Language language) {
		if (language == null) {
			throw new IllegalArgumentException();
		}
		cachedLocale = null;
		// Identity comparison is used here, which assumes Language values are unique instances.
		if (language == defaultLanguage) {
			// don't remove label in default language, just replace with empty string
			labels.put(language, "");
		} else {
			labels.remove(language);
		}
	}

	/**
	 * Delivers representation of this translatable label in current locale, falling back to default representation if
	 * current locale representation is not present.
	 * 
	 * @return label text
	 */
	public final String getText() {
		final Locale locale = localeProvider.getLocale();
		// Identity comparison: a different but equal Locale instance still triggers a rebuild,
		// which is harmless but not free.
		if (locale != cachedLocale) {
			// locale changed, update label cache
			Language currentLanguage = Language.fromCode(locale.getLanguage());
			if (currentLanguage == null) {
				currentLanguage = defaultLanguage;
			}
			cachedText = labels.get(currentLanguage);
			if (cachedText == null) {
				cachedText = labels.get(defaultLanguage);
			}
			cachedLocale = locale;
		}

		return cachedText;
	}

	/**
	 * Delivers representation of this translatable label in the specified language, if present.
	 * 
	 * @return label text or <code>null</code> if a representation in the specified language is not present
	 */
	public final String getTextFor(final Language language) {
		return labels.get(language);
	}

	/**
	 * Delivers representation of this translatable label in the default language.
	 * 
	 * @return label text 
	 */
	public final String getDefaultText() {
		return labels.get(defaultLanguage);
	}

	/**
	 * Sets/modifies representation of this translatable label in the default language.
	 * 
	 * @param text
	 *            label text 
	 */
	public final void setDefaultText(final String text) {
		if (text == null) {
			throw new IllegalArgumentException();
		}
		cachedLocale = null;
		this.labels.put(defaultLanguage, text);
	}

	public final boolean isEmpty() {
		// True only when the default text is empty and no other language has any text.
		if ((labels.size() == 1) && labels.get(defaultLanguage).equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Iterates over all text representations.
	 * 
	 * @return Text representations
	 */
	@Override
	public Iterator<Map.Entry<Language, String>> iterator() {
		return this.labels.entrySet().iterator();
	}

	/**
	 * Compares two <code>LocalizedString</code>(s) according their representations in their default language.
	 * 
	 * @param other
	 *            The other label
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than
	 *         the specified object.
	 */
	public final int compareText(final LocalizedString other) {
		// Both labels always have default text, so this never gets a null from the maps; the
		// comparison ignores case.
		return this.labels.get(this.defaultLanguage).compareToIgnoreCase(
				other.labels.get(other.defaultLanguage));
	}

	@Override
	public int hashCode() {
		// Equality and hash ignore the default language, style and locale provider; only the label
		// map counts.
		return this.labels.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof LocalizedString)) {
			return false;
		}
		final LocalizedString other = (LocalizedString) o;
		return this.labels.equals(other.labels);
	}
	
	/**
	 * Delivers label's text in default language
	 */
	@Override
	public String toString() {
		return this.labels.get(this.defaultLanguage);
	}

	/**
	 * @return the style
	 */
	public final LabelStyle getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public final void setStyle(final LabelStyle style) {
		this.style = style;
	}

	@Override
	public int compareTo(final Object other) {
		return compareText((LocalizedString) other);
	}
}
