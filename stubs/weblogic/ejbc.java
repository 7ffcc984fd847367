/*
 * Plain stand-in for the WebLogic EJB compiler (weblogic.ejbc), part of a commercial server that
 * can't be had. "ejbc [options] <source jar> <target jar or folder>": it checks the source EJB jar
 * (readable, META-INF/ejb-jar.xml naming beans whose classes it holds) and writes it to the
 * target. It generates no container classes; options (-keepgenerated, -compiler <path>,
 * -classpath <path>, ...) are accepted and ignored.
 */
package weblogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.appserver.StandInServer;

public class ejbc {

  private static final String[] VALUED = {"-compiler", "-classpath", "-d", "-idlDirectory", "-iiopDirectory", "-dispatchPolicy", "-J"};

  public static void main(String[] args) {
    List files = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-")) {
        for (int j = 0; j < VALUED.length; j++) {
          if (args[i].equals(VALUED[j])) {
            i++;
            break;
          }
        }
      }
      else {
        files.add(args[i]);
      }
    }
    if (files.size() != 2) {
      System.err.println("usage: java weblogic.ejbc [options] <source jar> <target jar or directory>");
      System.exit(1);
    }
    System.exit(StandInServer.checkAndCopy(new File((String)files.get(0)), new File((String)files.get(1)), "ejbc", System.out));
  }
}
