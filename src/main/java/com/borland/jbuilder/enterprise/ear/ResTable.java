package com.borland.jbuilder.enterprise.ear;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * ResTable holds the EAR-related resource strings, looked up by index.
 *
 * @see EarMessages
 * @see StringArrayResourceBundle
  */
public class ResTable extends StringArrayResourceBundle {

//start content
static final private String[] messages = {
"EAR contains EJB 2.0 JARs, but {0} doesn''t support them",
"Creating archive for ''{0}''",
"Unable to build: {0}",
"\"{0}\": {1}",
"Archive properties",
"EAR",
"Missing descriptor: {0}"
};

// end content


    public ResTable() {
        // Messages are looked up by array position, so reordering the entries changes what every
        // index returns. Doubled quotes and {n} follow java.text.MessageFormat syntax.
        strings = messages;
    }
}
