/*
 * Static helpers for WebLogic query descriptors. One finds the query whose method name matches a
 * finder name, and the other tests an expression for query-language keywords. The keywords are
 * read once from an XML file under the install root into a shared static list, and later calls
 * scan that cached list.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.QueryMethod;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicQuery;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class WebLogicQlUtil {
  /**
   * Null until the first containsWlQlKeywords call; after loading it stays non-null, even when
   * empty.
   */
  private static ArrayList keywords = null;
  private static final String KEYWORD_TAG = "keyword";
  private static final String DEFINITIONS_TAG = "wlql-definitions";
  private WebLogicQlUtil() { }

  /**
   * Scans in list order and returns the first query whose method name equals methName exactly;
   * queries with no method are skipped, and null means no match.
   */
  public static WeblogicQuery lookupWlQueryByFinderName(WeblogicRdbmsBean dd, String methName){
    List l = dd.getWeblogicQueryList();
     for (int i=0; i<l.size(); i++) {
       WeblogicQuery wlQb= (WeblogicQuery)l.get(i);
       QueryMethod query_meth = wlQb.getQueryMethod();
       if(query_meth != null) {
         if( query_meth.getMethodNameText().equals(methName) ) {
           return wlQb;
         }
       }
     }
    return null;
  }

  private static void loadKeywords() {
    // Assigned before parsing, so a missing or unreadable file leaves an empty list that is never
    // reloaded.
    keywords = new java.util.ArrayList(3);
    Url url = PropertyManager.getInstallRootUrl().getRelativeUrl("defaults/WebLogicQL.xml");
    Document doc=null;
    try {
      SAXBuilder saxb = new SAXBuilder();
      doc = saxb.build(url.toURL());
    } catch (Exception e) {
      // keyword list stays empty if the definitions file cannot be read
    }
    Element definitions = null;
    if (doc!=null) {
      definitions = doc.getRootElement();
      if (definitions!=null) {
        List keywordList = definitions.getChildren(KEYWORD_TAG);
        for (Iterator it = keywordList.iterator(); it.hasNext(); ) {
          Element e = (Element)it.next();
          keywords.add(e.getText());
        }
      }
    }
  }

  public static boolean containsWlQlKeywords(String expression) {
    if (keywords==null) loadKeywords();
    for (Iterator it = keywords.iterator(); it.hasNext(); ) {
      String keyword = (String)it.next();
      // Plain substring test: a keyword X matches the expression AXB as well as X alone.
      if (expression.indexOf(keyword)>-1) {
        return true;
      }
    }
    return false;
  }

}
