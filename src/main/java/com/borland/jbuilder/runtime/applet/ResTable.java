/*
 * Resource bundle that serves the package's display strings from a fixed array, installed into the
 * inherited strings field by the constructor.
 */
package com.borland.jbuilder.runtime.applet;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  /**
   * An entry's position is its lookup index, as the leading comments note, so inserting or
   * removing an entry shifts every later index. Entries containing {0} are patterns that are
   * filled with MessageFormat.
   */
  private static final String[] messages =
  {
    /* 0*/ "Add",
    /* 1*/ "a",
    /* 2*/ "Applet height must be an integer",
    /* 3*/ "Applet parameters:",
    /* 4*/ "Applet width must be an integer",
    /* 5*/ "Choose HTML file to run",
    /* 6*/ "The class {0} does not exist",
    /* 7*/ "Description",
    /* 8*/ "<error>",
    /* 9*/ "Exit",
    /*10*/ "f",
    /*11*/ "Height:",
    /*12*/ "h",
    /*13*/ "HTML file:",
    /*14*/ "HTML file (*.html; *.htm)",
    /*15*/ "Info",
    /*16*/ "Main class:",
    /*17*/ "m",
    /*18*/ "Name",
    /*19*/ "The applet {0} does not have a public constructor {0}()",
    /*20*/ "No parameters",
    /*21*/ "The class {0} is not a subclass of java.awt.Applet",
    /*22*/ "OK",
    /*23*/ "Parameter",
    /*24*/ "p",
    /*25*/ "Remove",
    /*26*/ "r",
    /*27*/ "Start",
    /*28*/ "Stop",
    /*29*/ "Usage: AppletTestbed <width> <height> <classname> [<name> <value> ...]",
    /*30*/ "Type",
    /*31*/ "Value",
    /*32*/ "Width:",
    /*33*/ "w"
  };

  public ResTable()
  {
    strings = messages;
  }
}
