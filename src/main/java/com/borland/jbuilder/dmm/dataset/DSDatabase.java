package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.DatabaseDesc;

import java.beans.PropertyVetoException;
import java.io.IOException;

/**
 * Describes a Database subcomponent of a data module.
 */
public final class DSDatabase extends DSDescription implements DatabaseDesc {

  /**
   * The class name is kept as a string; addSubcomponent takes the class by name.
   */
  static final String DATABASE_CLASS = "com.borland.dx.sql.dataset.Database";

  static String getDatabaseClassName() {
    return DATABASE_CLASS;
  }

  /**
   * Adds a Database subcomponent connecting through connection, with its getter.
   */
  static DSDatabase create(DSDataModule module, ConnectionDescriptor connection, String hint) {
    // The subcomponent is added to the outer source first, so the wrapper below is always built
    // around one that exists.
    CmtSubcomponent subcomponent =
        addSubcomponent(module.getOuterSource(), getDatabaseClassName(), hint);
    try {
      setPropertyValue(subcomponent, CONNECTION_PROPERTY, connection);
    }
    catch (PropertyVetoException ex) {
    }
    // The wrapper and its getter are made only after the connection property has been given its
    // value.
    DSDatabase dsDatabase = new DSDatabase(module, subcomponent);
    dsDatabase.addGetterToOuter();
    return dsDatabase;
  }

  /**
   * Takes a database out of its module: its connection is closed, its getter and subcomponent
   * leave the source.
   */
  static void syncSubcomponents(DSDatabase database) {
    // The connection is closed before the subcomponent leaves the source, while getLiveInstance
    // can still reach the instance. Removal goes ahead even when closing throws.
    try {
      database.release();
    }
    catch (IOException ex) {
    }
    database.removeGetter();
    removeSubcomponent(database.getOuterSource(), database.getSubcomponent());
  }

  DSDatabase(DSDataModule module, CmtSubcomponent subcomponent) {
    super(module, subcomponent);
  }

  /**
   * Closes the live connection.
   */
  void release() throws IOException {
    // There may be no live instance, and then there is nothing to close.
    Database database = (Database) getLiveInstance();
    try {
      if (database != null) {
        database.closeConnection();
      }
    }
    catch (DataSetException ex) {
      // Callers of release see only the exception DSImplException builds from the
      // DataSetException.
      throw DSImplException.wrapDataSetException(ex);
    }
  }

  //------------------------------------------
  // DatabaseDesc methods
  //------------------------------------------

  public void setUseTransactions(boolean value) {
    setBooleanProperty(USETRANSACTIONS_PROPERTY, value);
  }

  public boolean isUseTransactions() {
    return getBooleanProperty(USETRANSACTIONS_PROPERTY);
  }

  public void setUseTableName(boolean value) {
    setBooleanProperty(USETABLENAME_PROPERTY, value);
  }

  public boolean isUseTableName() {
    return getBooleanProperty(USETABLENAME_PROPERTY);
  }

  public void setUseStatementCaching(boolean value) {
    setBooleanProperty(USESTATEMENTCACHING_PROPERTY, value);
  }

  public boolean isUseStatementCaching() {
    return getBooleanProperty(USESTATEMENTCACHING_PROPERTY);
  }

  public void setUseSpacePadding(boolean value) {
    setBooleanProperty(USESPACEPADDING_PROPERTY, value);
  }

  public boolean isUseSpacePadding() {
    return getBooleanProperty(USESPACEPADDING_PROPERTY);
  }

  public void setUseSchemaName(boolean value) {
    setBooleanProperty(USESCHEMANAME_PROPERTY, value);
  }

  public boolean isUseSchemaName() {
    return getBooleanProperty(USESCHEMANAME_PROPERTY);
  }

  public void setTransactionIsolation(int value) {
    setIntProperty(TRANSACTIONISOLATION_PROPERTY, value);
  }

  public int getTransactionIsolation() {
    return getIntProperty(TRANSACTIONISOLATION_PROPERTY);
  }

  public void setConnection(ConnectionDescriptor value) {
    setProperty(CONNECTION_PROPERTY, value);
  }

  public ConnectionDescriptor getConnection() {
    // The cast holds as long as this property is only given ConnectionDescriptor values, as create
    // and setConnection do.
    return (ConnectionDescriptor) getProperty(CONNECTION_PROPERTY);
  }
}
