/*
 * Supplies the default English texts for ResourceStrings, which loads this class by name as a
 * resource bundle and reads its entries by position.
 */
package com.borland.sanctuary.lm.util;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

	private static final String[] ENTRIES = {
			/* 00*/"Cross platform",
			/* 01*/"YES! Sign me up for weekly email notification of what's happening on the Acme community site ",
			/* 02*/"Corrupted license file",
			/* 03*/"Enterprise",
			/* 04*/"Expiration date set",
			/* 05*/"No",
			/* 06*/"Personal",
			/* 07*/"Professional",
			/* 08*/"Required fields are marked with *",
			/* 09*/"Street address: ",
			/* 10*/"YES! Sign me up for facsimile notification  ",
			/* 11*/"YES! Sign me up for email notification ",
			/* 12*/"YES! Sign me up for telephone notification  ",
			/* 13*/"YES! Send me information via postal mail  ",
			/* 14*/"City: ",
			/* 15*/"Zip/Postal code: ",
			/* 16*/"Company: ",
			/* 17*/"Country: ",
			/* 18*/"Email: ",
			/* 19*/"Fax: ",
			/* 20*/"First name: ",
			/* 21*/"Host: ",
			/* 22*/"Last/Family name: ",
			/* 23*/"Locale: ",
			/* 24*/"Login name: ",
			/* 25*/"N/A",
			/* 26*/"No",
			/* 27*/"Password: ",
			/* 28*/"Telephone: ",
			/* 29*/"Port: ",
			/* 30*/"Other region: ",
			/* 31*/"State/Province: ",
			/* 32*/"Job title: ",
			/* 33*/"Uses proxy: ",
			/* 34*/"Yes",
			/* 35*/"Unlimited",
			/* 36*/"Yes",
			/* 37*/"Community news ",
			/* 38*/"Fax ",
			/* 39*/"Email ",
			/* 40*/"Telephone ",
			/* 41*/"Postal mail "

	};

	public ResTable() {
		strings = ENTRIES;
	}
}
