/*
 * Registers an audio settings group with PropertyManager when the OpenTool starts; the group
 * initializes no properties.
 */
package com.borland.primetime.audio;

import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class AudioPropertyGroup implements PropertyGroup {

  public AudioPropertyGroup() {
  }

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(final Object context) {
    if (context == null) {
      // A page factory is offered only for a null context. Its labels come from ResourceStrings
      // entries 0 and 2, and each createPropertyPage call builds a new AudioPropertyPage.
      return new PropertyPageFactory(ResourceStrings.lookup(0), ResourceStrings.lookup(2)) {
        public PropertyPage createPropertyPage() {
          return new AudioPropertyPage();
        }
      };
    }
    else return null;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    PropertyManager.registerPropertyGroup(new AudioPropertyGroup());
  }

}
