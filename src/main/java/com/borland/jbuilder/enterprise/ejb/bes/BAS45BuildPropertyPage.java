/*
 * Reuses the BES build property page for the 4.5 server, changing only the help topic and the
 * verify-jar property.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.NodeProperty;

public class BAS45BuildPropertyPage extends BESBuildPropertyPage
{
  public BAS45BuildPropertyPage(Object target)
  {
    super(target);
  }

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_DEjbGroupPropsBas45;
  }

  /**
   * Group "bes", key "verify.jar.45", default "1". It is returned by
   * getVerifyJarAfterBuildProperty so this page reads and writes its own key.
   */
  public static final NodeProperty VERIFY_JAR_AFTER_BUILD_45 = new NodeProperty("bes", "verify.jar.45", "1");

  protected NodeProperty getVerifyJarAfterBuildProperty()
  {
    return VERIFY_JAR_AFTER_BUILD_45;
  }

}
