package hello;

public class HelloBean implements javax.ejb.SessionBean {
  /**
   * Pairs with HelloHome.create(); the container calls this for each no-argument create.
   */
  public void ejbCreate() {}
  public String greet(String name) { return "Hello " + name; }
  public void ejbActivate() {}
  public void ejbPassivate() {}
  public void ejbRemove() {}
  public void setSessionContext(javax.ejb.SessionContext context) {}
}
