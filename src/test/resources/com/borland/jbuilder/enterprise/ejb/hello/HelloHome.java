package hello;

public interface HelloHome extends javax.ejb.EJBHome {
  /**
   * Home create methods must declare CreateException and RemoteException and return the remote
   * interface.
   */
  Hello create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
