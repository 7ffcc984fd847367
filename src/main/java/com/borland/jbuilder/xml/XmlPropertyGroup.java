package com.borland.jbuilder.xml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Set of properties managed by this package, with default values.
 *
 */
public class XmlPropertyGroup implements PropertyGroup {

    /*
     *  Category name
     *
     */
    public static final String CATEGORY = "xmlnode";
    /*
     * Property switch for automatic instantiation of xml viewers
     *
     */
    public static final GlobalProperty CONTEXT_ENABLE_BROWSER_VIEW
            = new GlobalProperty(CATEGORY, "xmlnode.EnableBrowserView",
                                 String.valueOf(false));

    /*
     * Property switch for applying the default stylesheet
     *
     */
    public static final GlobalProperty CONTEXT_APPLY_DEFAULT_STYLE
            = new GlobalProperty(CATEGORY, "xmlnode.ApplyDefaultsyle",
                                 String.valueOf(true));


    /*
     * Property switch for ignoring the DTD
     *
     */
    public static final GlobalProperty CONTEXT_IGNORE_DTD
            = new GlobalProperty(CATEGORY, "xmlnode.IgnoreDtd",
                                 String.valueOf(false));

    /*
     * Trace option for selections
     *
     */
    public static final GlobalProperty CONTEXT_TRACE_SELECTION
            = new GlobalProperty(CATEGORY, "xmlnode.TraceSelection", String.valueOf(false));

    /*
     * Trace option for templates
     *
     */
    public static final GlobalProperty CONTEXT_TRACE_TEMPLATE
            = new GlobalProperty(CATEGORY, "xmlnode.TraceTemplate", String.valueOf(false));

    /*
     * Trace option for generation
     *
     */
    public static final GlobalProperty CONTEXT_TRACE_GENERATION
            = new GlobalProperty(CATEGORY, "xmlnode.TraceGeneration", String.valueOf(false));

    /*
     * Trace option for elements
     *
     */
    public static final GlobalProperty CONTEXT_TRACE_ELEMENT
            = new GlobalProperty(CATEGORY, "xmlnode.TraceElement", String.valueOf(false));

  /**
   * A page factory is returned only for the global case, when context is null; any other context gets
   * no page.
   */
  public PropertyPageFactory getPageFactory(Object context) {
    if(context == null)
      return new PropertyPageFactory(XmlConfigPropertyPage.PAGE_NAME, XmlConfigPropertyPage.PAGE_DESCRIPTION) {

        public PropertyPage createPropertyPage()
        {
          return new XmlConfigPropertyPage();
        }

    };

    return null;
  }


  /**
   * The properties need no set-up beyond their static declarations with defaults.
   */
  public void initializeProperties(){}


  /*
   * This method initializes the tool, by registering the property group
   * with the <code>PropertyManager</code> when the Pro edition is enabled.
   *
   * @param majorVersion, minorVersion for the current IDE
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // The group is registered only when the Pro edition is enabled, so otherwise the page never
    // appears.
    if (JBuilderInfo.isProEnabled())
      PropertyManager.registerPropertyGroup(new XmlPropertyGroup());
  }

  /*
   * Private constructor, instances are only created within this class.
   *
   */
  private XmlPropertyGroup() {}
}
