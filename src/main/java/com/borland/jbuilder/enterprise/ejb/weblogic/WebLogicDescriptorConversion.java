/*
 * Base for producing WebLogic deployment descriptors from EJB ones: subclasses supply document
 * types, a version string and the generate step for the parsed ejb-jar.
 * verifyDeploymentDescriptors runs a conversion and prints its build messages to a message view.
 * generate(ArrayList) stores the descriptor list in ddList before calling the subclass's generate
 * on the inherited iEjbJar.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Abstract version descriptor conversion base class
 */
abstract class WebLogicDescriptorConversion extends AbstractDescriptorConversion {
  /**
   * File name ending for the CMP RDBMS descriptor; WEBLOGIC_DESCRIPTOR below is the main
   * descriptor's file name.
   */
  protected static final String WEBLOGIC_PERSIST_EPILOG = "-cmp-rdbms-jar.xml";

  protected static final String WEBLOGIC_DESCRIPTOR = "weblogic-ejb-jar.xml";

  /**
   * Set just before generate(IEjbJar) runs, so subclasses can read the list there.
   */
  protected ArrayList ddList;

  abstract protected String getTypeVersion();

  abstract protected String getRdbmsBeanDocType();

  abstract protected String getEjbJarDocType();

  abstract protected void generate(IEjbJar bean) throws Exception;

  /**
   * Runs a conversion into a new BuildReport. It writes a blank line and a timestamped header,
   * then each error and warning with its line number, then a summary line. Any exception is
   * rethrown as an AssertionException that carries only its message.
   */
  public void verifyDeploymentDescriptors(MessageView view, MessageCategory cat) throws Exception {
    int numErrors = 0;
    int numWarnings = 0;
    // Medium date style and long time style for the header timestamp.
    DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
    String now;
    try {
      // A new report replaces the inherited one, so the counts cover only this conversion's
      // messages.
      report = new BuildReport();
      view.addMessage(cat, "");
      now = dateFormatter.format(new java.util.Date());
      view.addMessage(cat, Strings.format(ResourceMessages.getMessage(79), now));
      convert(false, true);
      BuildMessage buildMessage[] = report.getAllMessages();
      if (buildMessage != null) {
        for (int i = 0; i < buildMessage.length; i++) {
          // Messages that are neither errors nor warnings are neither printed nor counted.
          if (buildMessage[i].isError()) {
            numErrors++;
            view.addMessage(cat, Strings.format(ResourceMessages.getMessage(77),
                                         buildMessage[i].getMessage(), String.valueOf(buildMessage[i].getLineNumber())));
          } else if (buildMessage[i].isWarning()) {
            numWarnings++;
            view.addMessage(cat, Strings.format(ResourceMessages.getMessage(84),
                                                buildMessage[i].getMessage(), String.valueOf(buildMessage[i].getLineNumber())));
          }
        }
      }
      view.addMessage(cat, Strings.format(ResourceMessages.getMessage(78), String.valueOf(numErrors), String.valueOf(numWarnings)));
    }
    catch (Exception e) {
      throw new AssertionException(e.getMessage());
    }
  }

  protected void generate(ArrayList list) throws Exception {
    // The subclass's generate(IEjbJar) receives only the parsed ejb-jar, so the list reaches it
    // through this field.
    this.ddList = list;
    generate(iEjbJar);
  }
  WebLogicDescriptorConversion(DeploymentDescriptor[] dd, EJBGRPFileNode g, BuildReport rpt) {
    super(dd, g, rpt);
  }
}
