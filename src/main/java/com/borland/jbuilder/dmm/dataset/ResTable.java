/*
 * Supplies the message strings that ResStrings looks up by index; several take one argument
 * through the {0} placeholder.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
extends StringArrayResourceBundle {

  /**
   * Each message's index is its position in this array, so inserting or reordering entries changes
   * what every later getMessage id returns.
   */
  private static final String[] messages = {
    /* UnableToOpen */                   "Unable to access {0}.",
    /* UnableToCreateDataModule */       "Unable to create data module {0}.",
    /* CantInstantiate */                "Cannot instantiate class {0}.",
    /* ColumnDoesntExist */              "The column {0} does not exist.",
    /* CantLoadDataExpress */            "Cannot load DataExpress library.  Please check your project properties.",
    /* FileExists */                     "The file {0} already exists.",
    /* DMPlugInDescription */            "Implement this interface to provide alternate implementations of your\nDataModule.  This allows an application to use a different set of\nProviders, Resolvers, Database connections, or StorageDataSet Store\nimplementations for different applications.",
    /* InvalidPropertyName */            "Invalid property name: {0}",
    /* IsNotDataModule */                "{0} is not a data module implementation."
  };

  /**
   * Hands the array to the inherited strings field that the bundle reads from.
   */
  public ResTable() {
    strings = messages;
  }
}
