/*
 * Models an entity bean's primary key as a list of EmtEntityField keys. It adds single-field
 * accessors for field name and type, plus a wrapped-field flag.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import java.util.ArrayList;

public interface EmtPrimaryKey extends EmtNode
{
	/**
	 * These three callbacks are already inherited from EmtListener through EmtNode and are
	 * redeclared here with unchanged signatures.
	 */
	public void emtEntityFieldChanged( EmtEvent emtEvent );
	public void emtEntityFieldRemoved( EmtEvent emtEvent );
	public void emtEntityFieldAdded( EmtEvent emtEvent );
	public String getPrimaryKeyString();
	public boolean exists();
	public String getFieldType();
	public String getFieldName();
	public boolean isField();
	public void setKeys();
	public ArrayList getKeys();
	public void addKey( EmtEntityField emtField );
	public boolean isWrappedField();
	public void isWrappedField( boolean isWrappedField );
}
