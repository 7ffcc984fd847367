package com.borland.jbuilder.dmm;

import com.borland.dx.sql.dataset.ConnectionDescriptor;

/**
 * <code>DatabaseDesc</code> is the JBuilder OpenTools API interface to the Database component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface DatabaseDesc extends Description
{
 /**
      * Property name that can be retrieved for a Database. ExistingConnection is a UserData property
      * whose value is a {@link com.borland.dx.sql.dataset.ConnectionDescriptor}. This can be used to determine
      * if an Database can inherit datasets from an existing reference in the open project.
      */
     public final static String CONNECTION_KEY         = "[internal]ExistingConnection";


/**
 * Property keys for the database component; CONNECTION_KEY is a user data key, not a property key.
 */
public final static String USETRANSACTIONS_PROPERTY    = "useTransactions";
public final static String USETABLENAME_PROPERTY       = "useTableName";
public final static String USESTATEMENTCACHING_PROPERTY= "useStatementCaching";
public final static String USESPACEPADDING_PROPERTY    = "useSpacePadding";
public final static String USESCHEMANAME_PROPERTY      = "useSchemaName";
public final static String TRANSACTIONISOLATION_PROPERTY="transactionIsolation";
/**
 * The "connection" property key differs from CONNECTION_KEY, which is looked up via getUserData.
 */
public final static String CONNECTION_PROPERTY         = "connection";

public void    setUseTransactions      (boolean  value);
public boolean isUseTransactions       ();

public void    setUseTableName         (boolean  value);
public boolean isUseTableName          ();

public void    setUseStatementCaching  (boolean  value);
public boolean isUseStatementCaching   ();

public void    setUseSpacePadding      (boolean  value);
public boolean isUseSpacePadding       ();

public void    setUseSchemaName        (boolean  value);
public boolean isUseSchemaName         ();

public void    setTransactionIsolation (int      value);
/**
 * Transaction isolation is an int code; no range is checked here.
 */
public int     getTransactionIsolation ();

public void                  setConnection (ConnectionDescriptor value);
/**
 * The connection is held as a ConnectionDescriptor.
 */
public ConnectionDescriptor  getConnection ();

}
