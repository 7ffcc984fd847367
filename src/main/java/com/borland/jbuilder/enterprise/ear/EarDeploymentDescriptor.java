/*
 * Represents a deployment descriptor stored inside an EAR group file, reading and writing through
 * the EAR group accessor. The static helper loads all descriptors from a group node's URL.
 */
package com.borland.jbuilder.enterprise.ear;

import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.node.EarGrpFileNode;

import java.io.IOException;

public class EarDeploymentDescriptor extends DeploymentDescriptor {

  /**
   * Returns null instead of throwing when reading the group file fails with an IOException.
   */
  public static EarDeploymentDescriptor[] getDeploymentDescriptors(EarGrpFileNode earGrpFileNode) {
    try {
      return EarGrpUtils.extractDescriptors(earGrpFileNode.getUrl());
    }
    catch (IOException e) {
      return null;
    }
  }

  protected GrpFileAccess getDefaultAccessor() {
    return EarGrpFileNode.getGrpAccessor();
  }

  public EarDeploymentDescriptor(String name, long timestamp, byte[] data) {
    super(name, timestamp, data);
  }
  public EarDeploymentDescriptor(String name, long timestamp) {
    super(name, timestamp);
  }

  public EarDeploymentDescriptor(String name) {
    super(name);
  }

  public EarDeploymentDescriptor() {
    super();
  }
}
