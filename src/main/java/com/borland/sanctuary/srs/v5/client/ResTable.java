/*
 * Supplies the eighteen registration message templates, each ending with a {0} placeholder for a
 * code. The constructor installs them as the bundle's string array. ResourceStrings loads this
 * class by name through ResourceBundle.getBundle, and OnlineRegistration formats the entries by
 * number into its message table.
 */
package com.borland.sanctuary.srs.v5.client;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Constant strings for Registration
 */
public class ResTable extends StringArrayResourceBundle {
    /**
     * Order matters because OnlineRegistration asks for these entries by number, not by key.
     */
    private static final String[] messages = {
   "Cannot connect to registration server. ({0})",
   "Unable to contact registration server. ({0})",
   "The Northwind Community site is currently unavailable. ({0})",
   "Connection was lost during registration. ({0})",
   "The email address provided is already known.  You cannot set up a new account with this email address. ({0})",
   "Internal error:  Required data is missing from registration information.  ({0})",
   "Internal error:  Cannot create data stream.  ({0})",
   "Invalid login name, email, or password. ({0})",
   "The serial number provided is not valid. ({0})",
   "Registration Successful. ({0})",
   "Unable to detect Internet connection.  Please make sure you are connected to the Internet. ({0})",
   "Some required data for creating a new Software Registration Account was not provided. ({0})",
   "The serial number provided is registered to a different user.  You cannot register electronically.  Please use telephone registration. ({0})",
   "Unknown Error. ({0})",
   "Unknown Error. ({0})",
   "The serial # entered is an upgrade only version of the product, and requires a prior version of the product to be registered.  That registration entry was NOT found, registration failed.  ({0})",
   "The registration limit has been reached for this serial number.  You cannot register electronically.  Please use telephone registration. ({0})",
   "The login name you have chosen is already in use.  Please choose a different login name. ({0})"
    };
    /**
     * Stores the template array in the inherited strings field, where the bundle's lookups read
     * it.
     */
    public ResTable() {
        strings = messages;
    }
}
