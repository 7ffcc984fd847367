package hello;

public interface Hello extends javax.ejb.EJBObject {
  /**
   * Remote interface methods must declare java.rmi.RemoteException, which the container's stub
   * throws on failure.
   */
  String greet(String name) throws java.rmi.RemoteException;
}
