/*
 * Plain stand-in for the Borland Enterprise Server 5 partition program (bin/partition, a
 * commercial server that can't be had). Run in the server's bin folder as "partition -server <s>
 * -partition <p> [-jpda:...]", it deploys the archives the IDE copied into
 * ../var/servers/<s>/partitions/<p>/{ejb_jars,wars,ears,rars} into the stand-in registry (see
 * standin.appserver.StandInServer) and runs until it is killed. It serves no EJB, servlet or JSP
 * calls and has no partition agent.
 */
package standin.visibroker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.appserver.StandInServer;

public class Partition {

  private static final String[] KINDS = {"ejb_jars", "wars", "ears", "rars"};

  public static void main(String[] args) {
    String server = StandInServer.option(args, "-server");
    String partition = StandInServer.option(args, "-partition");
    if (server == null) {
      server = "server";
    }
    if (partition == null) {
      partition = "standard";
    }
    File home = new File(System.getProperty("standin.home", System.getProperty("user.dir"))).getAbsoluteFile();
    if (home.getName().equals("bin")) {
      home = home.getParentFile();
    }
    File partitionDir = new File(home, "var/servers/" + server + "/partitions/" + partition);
    List archives = new ArrayList();
    for (int k = 0; k < KINDS.length; k++) {
      File[] files = new File(partitionDir, KINDS[k]).listFiles();
      if (files != null) {
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
          if (files[i].isFile()) {
            archives.add(files[i].getPath());
          }
        }
      }
    }
    System.out.println("Partition " + partition + " of server " + server + " (" + partitionDir + ")");
    System.exit(StandInServer.run("bes", server + "_" + partition, "Partition", archives, System.out));
  }
}
