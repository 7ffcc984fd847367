package com.borland.jbuilder.wizard.xml.common;

import com.fourthpass.runtimejb.ResourceStrings;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * This is a basic EntityResolver object that is used to resolve
 * offline references to external XML resources.
 *
 */

public class OfflineEntityResolver
implements EntityResolver {

  /**
   * Never filled, since addToCatalog ignores its arguments, so every lookup returns null.
   */
  private final static HashMap entityCatalog = new HashMap();
  private final static String lookupCatalog(String entity) {
    return (String)entityCatalog.get(entity);
  }

  public void addToCatalog(String key, String entity) {
    // entries are not added to the catalog
  }

  public OfflineEntityResolver() {
  }

  /**
   * This implementation will always return null unless the
   * system id is empty and the public id exists in the
   * entity catalog.
   */
  public org.xml.sax.InputSource resolveEntity(String publicId,
      String systemId) throws java.io.IOException, org.xml.sax.SAXException {
    InputSource retVal = null;
    // A null system id does not match, so only an empty string leads to a catalog lookup.
    if ("".equals(systemId)) {
      String foundLoc = OfflineEntityResolver.lookupCatalog(publicId);
      if (foundLoc != null) {
        retVal = new InputSource(ResourceStrings.getResource(this.getClass(),foundLoc).toString());
      }
    }
    return retVal;
  }

}
