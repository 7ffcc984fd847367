/*
 * Edits a java.util.Locale bean property by offering a fixed list of choice strings: one entry for
 * the platform default, followed by one per code in localeTable. The first instance constructed
 * fills the shared static tags array, whose index i+1 lines up with localeTable row i. setAsText
 * and getAsText translate between those strings and the held locale through that alignment. The
 * useDefault flag, set by setAsText or setValue, decides whether the text and the generated source
 * refer to the default locale or to a concrete language/country/variant triple. Each change is
 * reported to at most one listener.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jb.util.LocaleUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.Locale;

public class LocaleEditor implements PropertyEditor
{
	/**
	 * Null until setValue or setAsText runs; while null, getAsText and getJavaInitializationString
	 * return null.
	 */
	private Locale locale = null;
	/**
	 * Only one listener is held, so adding another replaces it.
	 */
	private PropertyChangeListener propertyChangeListener;
	/**
	 * True when the property should follow Locale.getDefault() rather than a fixed locale:
	 * getAsText then shows the default tag and the initializer calls getDefault().
	 */
	private boolean useDefault = false;

	/**
	 * Clears the listener whatever argument is passed, even one that was never registered.
	 */
	public void removePropertyChangeListener( PropertyChangeListener listener )
		{ propertyChangeListener = null; }
	public void addPropertyChangeListener( PropertyChangeListener listener )
		{ propertyChangeListener = listener; }
	private void firePropertyChange()
	{
		if( propertyChangeListener != null )
		{
			// The old value is always null, and the new value is the current locale, which may be
			// null after setValue(null).
			propertyChangeListener.propertyChange(
				new PropertyChangeEvent(this, "LocaleEditor???", null, locale) );
		}
	}

	public boolean supportsCustomEditor() { return false; }
	public Component getCustomEditor() { return null; }

    public void paintValue(Graphics gfx, Rectangle box) {}
    public boolean isPaintable() { return false; }

	public String[] getTags()
	{
		// Stays null until the first LocaleEditor is constructed, because only the constructor
		// fills it.
		return tags;
	}
	public void setAsText( String text ) throws IllegalArgumentException
	{
		// Null text is ignored, with no state change and no event.
		if( text == null ) return;

		for( int i = 0; i < tags.length; ++i )
			if( text.equals(tags[i]) )
			{
				// Index 0 is the default entry; any other index i maps to localeTable row i-1, so
				// tags[1] selects the "ar" row.
				if( i == 0 )
				{
					useDefault = true;
					locale = Locale.getDefault();
				}
				else
				{
					locale = LocaleUtil.getLocale(localeTable[i-1][0]);
					useDefault = false;
				}
				firePropertyChange();
				return;
			}

		// Text that matches no tag is rejected, including a bare code typed by hand such as
		// "fr_CA".
		throw new IllegalArgumentException();
	}
	public String getJavaInitializationString()
	{
		if( locale == null) return null;
		// Emits a call rather than a literal, so the generated code follows whatever default the
		// runtime has.
		if( useDefault ) return "java.util.Locale.getDefault()";
		else return getJavaLocaleString(locale);
	}
	public String getAsText()
	{
		if( locale == null) return null;
		if( useDefault ) return EditorMessages.getString(97);
		String code = locale.toString();
		// Reverses setAsText by finding the locale's code among the table rows and returning the
		// aligned tag, so the text round-trips through setAsText.
		for( int i = 0; i < localeTable.length; ++i )
			if( code.equals(localeTable[i][0]) ) return tags[i+1];
		// A locale absent from the table gets a computed label, which setAsText will not accept
		// back.
		return getDisplayText(locale);
	}

	public Object getValue()
		{ return locale; }
	public void setValue( Object value )
	{
		// Uses identity comparison, so an equal but distinct Locale instance counts as a fixed
		// locale. Null also sets useDefault, but locale becomes null, so getAsText still returns
		// null.
		useDefault = (value == null || value == Locale.getDefault() );
		locale = (Locale) value;
		firePropertyChange();
	}

	private static String getJavaLocaleString(Locale locale)
	{
    	// A locale with parts de, AT and EURO yields new java.util.Locale("de", "AT", "EURO");
    	// empty parts stay as empty string literals.
    	String initializer =
    		"new java.util.Locale(\"" +
    		locale.getLanguage() + "\", \"" +
    		locale.getCountry() + "\", \"" +
    		locale.getVariant() + "\")";
    	return initializer;
	}
	private static String getDisplayText(Locale locale)
	{
	    String displayName;
	    String language = locale.getLanguage();
	    Locale defLocale = Locale.getDefault();
	    String defLanguage = defLocale.getLanguage();

	    // Names are rendered in the locale's own language when it shares the default's language,
	    // and in English otherwise. With default en_US, fr_CA becomes "French (Canada) [fr_CA]".
	    if( language.equals(defLanguage) )
	    	displayName = getDisplayName( locale, locale);
		else displayName = getDisplayName( locale, Locale.ENGLISH );

		return displayName + " [" + locale.toString() + "]";
	}
	private static String getDisplayName( Locale locale, Locale inLocale )
	{
		StringBuffer dName = new StringBuffer();

		String language = locale.getDisplayLanguage( inLocale );
		// Country and variant are added only when the locale has them, so a bare "ja" shown in
		// English yields just "Japanese" with no parentheses.
		String country = (locale.getCountry().length() != 0) ?
        	locale.getDisplayCountry( inLocale ) : "";
		String variant = (locale.getVariant().length() != 0) ?
        	locale.getDisplayVariant( inLocale ) : "";

    	dName.append( language );
	    if( country.length() != 0 || variant.length() != 0 )
    	{
    		dName.append( " (" );
    		dName.append( country );
    		// Country and variant are joined by a comma with no space, the same form the table's
    		// English names use.
    		if( country.length() != 0 && variant.length() != 0 )
    			dName.append( "," );
    		dName.append( variant );
    		dName.append( ")" );
    	}
    	return dName.toString();
	}

	public static String[] getAvailableLocales()
	{
    	// Returns the codes in table order, one per row, without the default entry, so index i
    	// here is tags index i+1.
    	String[] language = new String[localeTable.length];
    	for( int i = 0; i < localeTable.length; ++i)
    		language[i] = localeTable[i][0];
    	return language;
	}


	//
	// Locale codes with their English display names.
	//
	private static String[][] localeTable = new String[][] {
	{ "ar","Arabic" },
	{ "ar_AE","Arabic (United Arab Emirates)" },
	{ "ar_BH","Arabic (Bahrain)" },
	{ "ar_DZ","Arabic (Algeria)" },
	{ "ar_EG","Arabic (Egypt)" },
	{ "ar_IQ","Arabic (Iraq)" },
	{ "ar_JO","Arabic (Jordan)" },
	{ "ar_KW","Arabic (Kuwait)" },
	{ "ar_LB","Arabic (Lebanon)" },
	{ "ar_LY","Arabic (Libya)" },
	{ "ar_MA","Arabic (Morocco)" },
	{ "ar_OM","Arabic (Oman)" },
	{ "ar_QA","Arabic (Qatar)" },
	{ "ar_SA","Arabic (Saudi Arabia)" },
	{ "ar_SD","Arabic (Sudan)" },
	{ "ar_SY","Arabic (Syria)" },
	{ "ar_TN","Arabic (Tunisia)" },
	{ "ar_YE","Arabic (Yemen)" },
	{ "be","Byelorussian" },
	{ "be_BY","Byelorussian (Belarus)" },
	{ "bg","Bulgarian" },
	{ "bg_BG","Bulgarian (Bulgaria)" },
	{ "ca","Catalan" },
	{ "ca_ES","Catalan (Spain)" },
	{ "cs","Czech" },
	{ "cs_CZ","Czech (Czech Republic)" },
	{ "da","Danish" },
	{ "da_DK","Danish (Denmark)" },
	{ "de","German" },
	{ "de_AT","German (Austria)" },
	{ "de_AT_EURO","German (Austria,Euro)" },
	{ "de_CH","German (Switzerland)" },
	{ "de_DE","German (Germany)" },
	{ "de_DE_EURO","German (Germany,Euro)" },
	{ "de_LU","German (Luxembourg)" },
	{ "de_LU_EURO","German (Luxembourg,Euro)" },
	{ "el","Greek" },
	{ "el_GR","Greek (Greece)" },
	{ "en","English" },
	{ "en_AU","English (Australia)" },
	{ "en_CA","English (Canada)" },
	{ "en_GB","English (United Kingdom)" },
	{ "en_IE","English (Ireland)" },
	{ "en_IE_EURO","English (Ireland,Euro)" },
	{ "en_NZ","English (New Zealand)" },
	{ "en_US","English (United States)" },
	{ "en_ZA","English (South Africa)" },
	{ "es","Spanish" },
	{ "es_AR","Spanish (Argentina)" },
	{ "es_BO","Spanish (Bolivia)" },
	{ "es_CL","Spanish (Chile)" },
	{ "es_CO","Spanish (Colombia)" },
	{ "es_CR","Spanish (Costa Rica)" },
	{ "es_DO","Spanish (Dominican Republic)" },
	{ "es_EC","Spanish (Ecuador)" },
	{ "es_ES","Spanish (Spain)" },
	{ "es_ES_EURO","Spanish (Spain,Euro)" },
	{ "es_GT","Spanish (Guatemala)" },
	{ "es_HN","Spanish (Honduras)" },
	{ "es_MX","Spanish (Mexico)" },
	{ "es_NI","Spanish (Nicaragua)" },
	{ "es_PA","Spanish (Panama)" },
	{ "es_PE","Spanish (Peru)" },
	{ "es_PR","Spanish (Puerto Rico)" },
	{ "es_PY","Spanish (Paraguay)" },
	{ "es_SV","Spanish (El Salvador)" },
	{ "es_UY","Spanish (Uruguay)" },
	{ "es_VE","Spanish (Venezuela)" },
	{ "et","Estonian" },
	{ "et_EE","Estonian (Estonia)" },
	{ "fi","Finnish" },
	{ "fi_FI","Finnish (Finland)" },
	{ "fi_FI_EURO","Finnish (Finland,Euro)" },
	{ "fr","French" },
	{ "fr_BE","French (Belgium)" },
	{ "fr_BE_EURO","French (Belgium,Euro)" },
	{ "fr_CA","French (Canada)" },
	{ "fr_CH","French (Switzerland)" },
	{ "fr_FR","French (France)" },
	{ "fr_FR_EURO","French (France,Euro)" },
	{ "fr_LU","French (Luxembourg)" },
	{ "fr_LU_EURO","French (Luxembourg,Euro)" },
	{ "hr","Croatian" },
	{ "hr_HR","Croatian (Croatia)" },
	{ "hu","Hungarian" },
	{ "hu_HU","Hungarian (Hungary)" },
	{ "is","Icelandic" },
	{ "is_IS","Icelandic (Iceland)" },
	{ "it","Italian" },
	{ "it_CH","Italian (Switzerland)" },
	{ "it_IT","Italian (Italy)" },
	{ "it_IT_EURO","Italian (Italy,Euro)" },
	{ "iw","Hebrew" },
	{ "iw_IL","Hebrew (Israel)" },
	{ "ja","Japanese" },
	{ "ja_JP","Japanese (Japan)" },
	{ "ko","Korean" },
	{ "ko_KR","Korean (South Korea)" },
	{ "lt","Lithuanian" },
	{ "lt_LT","Lithuanian (Lithuania)" },
	{ "lv","Latvian (Lettish)" },
	{ "lv_LV","Latvian (Lettish) (Latvia)" },
	{ "mk","Macedonian" },
	{ "mk_MK","Macedonian (Macedonia)" },
	{ "nl","Dutch" },
	{ "nl_BE","Dutch (Belgium)" },
	{ "nl_BE_EURO","Dutch (Belgium,Euro)" },
	{ "nl_NL","Dutch (Netherlands)" },
	{ "nl_NL_EURO","Dutch (Netherlands,Euro)" },
	{ "no","Norwegian" },
	{ "no_NO","Norwegian (Norway)" },
	{ "no_NO_NY","Norwegian (Norway,Nynorsk)" },
	{ "pl","Polish" },
	{ "pl_PL","Polish (Poland)" },
	{ "pt","Portuguese" },
	{ "pt_BR","Portuguese (Brazil)" },
	{ "pt_PT","Portuguese (Portugal)" },
	{ "pt_PT_EURO","Portuguese (Portugal,Euro)" },
	{ "ro","Romanian" },
	{ "ro_RO","Romanian (Romania)" },
	{ "ru","Russian" },
	{ "ru_RU","Russian (Russia)" },
	{ "sh","Serbo-Croatian" },
	{ "sh_YU","Serbo-Croatian (Yugoslavia)" },
	{ "sk","Slovak" },
	{ "sk_SK","Slovak (Slovakia)" },
	{ "sl","Slovenian" },
	{ "sl_SI","Slovenian (Slovenia)" },
	{ "sq","Albanian" },
	{ "sq_AL","Albanian (Albania)" },
	{ "sr","Serbian" },
	{ "sr_YU","Serbian (Yugoslavia)" },
	{ "sv","Swedish" },
	{ "sv_SE","Swedish (Sweden)" },
	{ "th","Thai" },
	{ "th_TH","Thai (Thailand)" },
	{ "tr","Turkish" },
	{ "tr_TR","Turkish (Turkey)" },
	{ "uk","Ukrainian" },
	{ "uk_UA","Ukrainian (Ukraine)" },
	{ "zh","Chinese" },
	{ "zh_CN","Chinese (China)" },
	{ "zh_HK","Chinese (Hong Kong)" },
	{ "zh_TW","Chinese (Taiwan)" }
	};

    /**
     * Guards the one-time build of the shared tags array, so later instances reuse the labels
     * built by the first.
     */
    static boolean initialized = false;
	static String[] tags;
    public LocaleEditor()
    {
    	if( !initialized )
    	{
    		initialized = true;
    		System.currentTimeMillis();
    		// Holds one slot more than the table, for the default entry at index 0.
    		tags = new String[ localeTable.length + 1];
    		tags[0] = EditorMessages.getString(97);
    	    String defLocaleName = Locale.getDefault().toString();
    		// The row equal to the current default locale's code gets its name from getDisplayText
    		// instead of its English text. Because this runs only once, a later change of the
    		// default does not relabel any row.
    		for(int i = 0; i < localeTable.length; ++i)
				if( defLocaleName.equals( localeTable[i][0] ) )
					tags[i+1] = getDisplayText(Locale.getDefault());
				else tags[i+1] = localeTable[i][1] + " [" + localeTable[i][0] + "]";
    	}
    }
}
