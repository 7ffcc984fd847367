package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.cx.OrbConnect;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentHelper;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentOperations;

import org.omg.CORBA.ORB;

//
//  Companion class meant to be invoked via java executable, to stop a partition through its partition agent.
//  Invoked with three arguments: management port, server name and partition name.
//
public class BESAppServer50TomcatStopper {
  /**
   * Bind with the partition agent of the given server and partition, and invoke stopNormalPartition().
   * @param args management.port server.name partition.name [-stackTrace]
   */
  public static void main(String[] args) {
    // The fourth argument is optional; only an exact "-stackTrace" turns on stack traces.
    boolean stackTrace = args.length >= 4 && "-stackTrace".equals(args[3]);
    boolean ok = false;
    ORB orb = null;
    try {
      int managementPort = Integer.parseInt(args[0]);
      String serverName = args[1];
      String partitionName = args[2];
      OrbConnect connect = new OrbConnect();
      connect.setPort(managementPort);
      orb = connect.initOrb();
      // Binds the partition agent by the name server/partition.
      PartitionAgentOperations partitionAgent = (PartitionAgentOperations) PartitionAgentHelper.bind(orb, serverName + '/' + partitionName);
      partitionAgent.stopNormalPartition();
      ok = true;
    }
    catch (Exception e) {
      if (stackTrace) e.printStackTrace();
    }
    finally {
      // Always shuts the ORB down, waiting for completion, even if the bind or stop failed.
      if (orb != null) orb.shutdown(true);
    }
    // Exit code 0 tells shutdown() the stop succeeded; any other value means failure.
    System.exit(ok ? 0 : -1);
  }
}
