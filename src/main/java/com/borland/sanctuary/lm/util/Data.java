/*
 * Holds shared constants for the licensing code: status codes, user-interface labels fetched by
 * index from ResourceStrings, file name parts, and label arrays paired with int codes. Each label
 * array is indexed by its codes, so a code value picks its label; for example skuLabel[PRO_SKU] is
 * entry 7 of the table. All these labels are static finals, so initializing this class runs the
 * bundle lookup for every one of them.
 */
package com.borland.sanctuary.lm.util;

public class Data {

	// License status
	public static final int STATUS_VALID = 0;
	public static final int STATUS_MISSING = 1;
	public static final int STATUS_TEMPORARY = 2;

	// Strings
	public static final String CORRUPTED_FILE = ResourceStrings.lookup(2);
	public static final String CommunityNews = ResourceStrings.lookup(1);
	public static final String ContactByPostal = ResourceStrings.lookup(13);
	public static final String ContactByFax = ResourceStrings.lookup(10);
	public static final String ContactByPhone = ResourceStrings.lookup(12);
	public static final String ContactByEmail = ResourceStrings.lookup(11);
	public static final String titleCommunityNews = ResourceStrings.lookup(37);
	public static final String titlePostal = ResourceStrings.lookup(41);
	public static final String titleFax = ResourceStrings.lookup(38);
	public static final String titlePhone = ResourceStrings.lookup(40);
	public static final String titleEmail = ResourceStrings.lookup(39);
	public static final String Stars = "**********";
	public static final String Star = "*";
	public static final String No = ResourceStrings.lookup(26);
	public static final String Yes = ResourceStrings.lookup(34);
	public static final String NA = ResourceStrings.lookup(25);
	public static final String ProxyPort = ResourceStrings.lookup(29);
	public static final String ProxyHost = ResourceStrings.lookup(21);
	public static final String UseProxy = ResourceStrings.lookup(33);
	public static final String Required = ResourceStrings.lookup(8);
	public static final String Locale = ResourceStrings.lookup(23);
	public static final String Country = ResourceStrings.lookup(17);
	public static final String PostalCode = ResourceStrings.lookup(15);
	public static final String Region = ResourceStrings.lookup(30);
	public static final String State = ResourceStrings.lookup(31);
	public static final String City = ResourceStrings.lookup(14);
	public static final String Address = ResourceStrings.lookup(9);
	public static final String Fax = ResourceStrings.lookup(19);
	public static final String Phone = ResourceStrings.lookup(28);
	public static final String JobTitle = ResourceStrings.lookup(32);
	public static final String Email = ResourceStrings.lookup(18);
	public static final String Password = ResourceStrings.lookup(27);
	public static final String UserId = ResourceStrings.lookup(24);
	public static final String Company = ResourceStrings.lookup(16);
	public static final String LastName = ResourceStrings.lookup(22);
	public static final String FirstName = ResourceStrings.lookup(20);

	public static final String PhoneId = "phid";
	public static final String EmailId = "emid";

	// Licensing
	public static final String ALPHABET32 = "ABC2DE34FGHJKM5NPQRST6U7VWX8YZ?9";
	public static final String SLIP_EXT = ".slip";
	public static final String INFO_EXT = ".lic";
	public static final String INFO_DIR = ".borland";
	public static final String INFO = "borland";
	/**
	 * Indexed by COMMERCIAL and NONCOMMERCIAL: index 0 is entry 5 ("No") and index 1 is entry 36
	 * ("Yes"), so COMMERCIAL shows No and NONCOMMERCIAL shows Yes.
	 */
	public static final String[] commercialLabel = {
			ResourceStrings.lookup(5),
			ResourceStrings.lookup(36)
	};
	public static final int NONCOMMERCIAL = 1;
	public static final int COMMERCIAL = 0;
	/**
	 * Indexed by the TERM_TYPE codes: TERM_TYPE_INFINITE (0) gets entry 35, "Unlimited", while
	 * codes 1 to 3 all share entry 4, so every finite term shows the same label.
	 */
	public static final String[] termTypeLabel = {
			ResourceStrings.lookup(35),
			ResourceStrings.lookup(4),
			ResourceStrings.lookup(4),
			ResourceStrings.lookup(4)
	};
	public static final int TERM_TYPE_DAYSFROMREGISTER = 3;
	public static final int TERM_TYPE_DAYSFROMINSTALL = 2;
	public static final int TERM_TYPE_EXACTDATE = 1;
	public static final int TERM_TYPE_INFINITE = 0;
	/**
	 * Indexed by the PLATFORM codes. Only index 0, PLATFORM_ALL, is localized (entry 0); the
	 * platform names are fixed text.
	 */
	public static final String[] platformLabel = {
			ResourceStrings.lookup(0),
			"Win32",
			"Solaris",
			"Linux",
			"MAC"
	};

	public static final int PLATFORM_MAC = 4;		// MAC platform
	public static final int PLATFORM_LINUX = 3;	   // Linux platform
	public static final int PLATFORM_SOLARIS = 2;	// Solaris platform
	public static final int PLATFORM_WIN32 = 1;	  // Win32 platform
	public static final int PLATFORM_ALL = 0;	    // all platforms

	/**
	 * Indexed by the SKU codes: STD_SKU (0) shows entry 6, "Personal", PRO_SKU shows entry 7 and
	 * ENT_SKU shows entry 3.
	 */
	public static final String[] skuLabel = {
			ResourceStrings.lookup(6),
			ResourceStrings.lookup(7),
			ResourceStrings.lookup(3)
	};
	public static final int ENT_SKU = 2;
	public static final int PRO_SKU = 1;
	public static final int STD_SKU = 0;
	public static final int PID_FACTOR = 100;


	// Add-ins
	public static final String JBUILDERADDIN_LABEL = "";
	public static final String WEBSERVICES1_LABEL = "WebServices Toolkit"; // NOT TRANSLATABLE
	public static final String WIRELESSPACK2_LABEL = "MobileSet"; // NOT TRANSLATABLE
	public static final String WIRELESSPACK1_LABEL = "MobileSet"; // NOT TRANSLATABLE
	public static final String JBUILDER6_LABEL = "JBuilder 6"; // NOT TRANSLATABLE
	public static final int DELPHI7 = 2007; // NOT TRANSLATABLE
	public static final int WEBSERVICES1 = 16001;  // NOT TRANSLATABLE
	public static final int WIRELESSPACK2 = 15002; // NOT TRANSLATABLE
	public static final int WIRELESSPACK1 = 15001; // NOT TRANSLATABLE
	public static final int JBUILDER6 = 1006; // NOT TRANSLATABLE
	public static final int TEST = -1;

}
