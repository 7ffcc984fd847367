/*
 * Describes one entity-bean field through boolean flags. The flags record primary-key part, CMR
 * field, persisted, plain field, part of ejbCreate, and whether a getter or setter appears in the
 * bean, local or remote interface. It also holds a column name, column type and ejb ref name. Each
 * flag uses one name for both accessors: the no-argument form reads and the boolean form writes.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public interface EmtEntityField extends EmtField
{
	/**
	 * Matches the name of EmtEntityBean, the type that getCmrFieldSource returns.
	 */
	public static final String REQUIRED_PARENT = "EmtEntityBean";

	public boolean isPrimaryKey();

	public void isPrimaryKey( boolean primaryKey );

	/**
	 * The CMR source bean and the isCmrField flag are set through separate calls, so neither one
	 * updates the other through this contract.
	 */
	public EmtEntityBean getCmrFieldSource();

	public void setCmrFieldSource( EmtEntityBean bean );

	public void isCmrField( boolean isCmrField );

	public boolean isCmrField();

	public boolean isPersisted();

	public void isPersisted( boolean isPersisted );

	public boolean getterInLocal();

	public void getterInLocal( boolean getterInLocal );

	public boolean setterInLocal();

	public void setterInLocal( boolean setterInLocal );

	public boolean getterInRemote();

	public void getterInRemote( boolean getterInRemote );

	public void setterInRemote( boolean setterInRemote );

	public boolean setterInRemote();

	public void getterInBean( boolean newVal );

	public void setterInBean( boolean newVal );

	public boolean getterInBean();

	public boolean setterInBean();

	public boolean isInEjbCreate();

	public void isInEjbCreate( boolean isInEjbCreate );

	public boolean isPlainField();

	public void isPlainField( boolean isPlainField );

	public String getEjbRefName();

	public String getColumnType();

	public String getColumnName();

	public void setEjbRefName( String ejbRefName );

	public void setColumnType( String columnType );

	public void setColumnName( String columnName );
}
