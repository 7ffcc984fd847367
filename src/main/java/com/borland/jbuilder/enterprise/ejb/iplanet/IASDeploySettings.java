/*
 * Holds the target, connection details, verbosity and action for an iPlanet command-line
 * deployment as plain strings. Every setter except setVerbose turns null into "" and trims
 * whitespace, so the getters never return null and isComplete can test for emptiness with "".
 * setVerbose instead stores only "true" or "false".
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;

public class IASDeploySettings extends CommandLineDeploySettings {
  private String hostname = "";
  private String port = "";
  private String username = "";
  private String password = "";
  private String target = "";
  private String verbose = "";
  private String action = "";


  public static final String LIST_ACTION = "list";
  public static final String UNDEPLOY_ACTION = "undeploy";
  public static final String REDEPLOY_ACTION = "redeploy";
  public static final String DEPLOY_ACTION = "deploy";
  public static final String DEPLOY_HOSTNAME = "host";
  public static final String DEPLOY_LOCAL = "local";

  /**
   * A local target is complete whatever the other fields hold. A host target needs hostname, port,
   * username and password all non-empty, so a port set to "  " trims to "" and fails. Any other
   * target, including "", is incomplete.
   */
  public boolean isComplete() {
    return (DEPLOY_LOCAL.equals(getTarget()) ||
             (DEPLOY_HOSTNAME.equals(getTarget()) &&
              !"".equals(getHostname()) &&
              !"".equals(getPort()) &&
              !"".equals(getUsername()) &&
              !"".equals(getPassword())));
  }

  public String getVerbose() {
    return verbose;
  }

  /**
   * Only the exact string "true" is kept. Null, "TRUE" or " true" all store "false", because this
   * setter does not trim.
   */
  public void setVerbose(String verbose) {
    if ("true".equals(verbose))
      this.verbose = "true";
    else
      this.verbose = "false";
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target == null ? "" : target.trim();
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password == null ? "" : password.trim();
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username == null ? "" : username.trim();
  }


  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    this.port = port == null ? "" : port.trim();
  }

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname == null ? "" : hostname.trim();
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action == null ? "" : action.trim();
  }

  /**
   * The base class receives "deploy" as its action, while this class's own action field stays ""
   * until setAction is called.
   */
  public IASDeploySettings() {
    super(DEPLOY_ACTION);
  }
}
