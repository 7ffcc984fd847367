/*
 * Adds entity-bean data in two forms. Descriptor objects from the xml api (table refs, finders,
 * queries, CMP fields) are added and listed as Collections. Source-side finders, selects and
 * entity fields are Emt objects listed as ArrayLists. Several settings take both a String and a
 * typed form: reentrant, CMP version and persistence type.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;

import java.util.ArrayList;
import java.util.Collection;

public interface EmtEntityBean extends EmtEnterpriseJavaBean
{

	public void removeTableRef( ITableRef ref );

	public ITableRef addTableRef();

	public Collection getTableRefList();

	public void removeFinder( IFinder finder );

	/**
	 * addFinder and removeFinder are overloaded between IFinder and EmtFinderMethod.
	 * removeFinder(null) does not compile without a cast, because both overloads match.
	 */
	public IFinder addFinder();

	public Collection getFinderList();

	public void setCmp_1xDescription( String cmp_1xDescription );

	public String getCmp_1xDescription();

	public void setTableName( String tableName );

	public String getTableName();

	public void removeQuery( IQuery query );

	public IQuery addQuery();

	public void clearQueryList();

	public Collection getQueryList();

	public void setAbstractSchemaName( String name );

	public String getAbstractSchemaName();

	public void setCmpVersion( String cmpVersion );

	public String getCmpVersion();

	public void setCmpVersionEnum( EnumCmpVersion element );

	public EnumCmpVersion getCmpVersionEnum();

	public void removeCmpField( ICmpField element );

	public ICmpField addCmpField();

	public Collection getCmpFieldList();

	public void setPrimkeyField( String fieldName );

	public String getPrimkeyField();

	public void setReentrant( String reentrant );

	public String getReentrant();

	public void setReentrant( boolean reentrant );

	public boolean isReentrant();

	public void setPrimKeyClass( String primKeyClass );

	public String getPrimKeyClass();

	public void setPersistenceType( String persistenceType );

	public String getPersistenceType();

	public void setPersistenceTypeEnum( EnumPersistenceType persistenceType );

	public EnumPersistenceType getPersistenceTypeEnum();

	/**
	 * Takes the current list first and the original list second.
	 */
	public ArrayList makeRemoveList( ArrayList currentList, ArrayList originalList );

	public void updateParams();

	public void removeSelect( EmtFinderMethod selector );

	public void removeFinder( EmtFinderMethod finder );

	public EmtFinderMethod addSelect( String name, String returnType, String parameters, String exceptions, int modifiers ) throws EmtException;

	public EmtFinderMethod addFinder( String name, String returnType, String parameters, String exceptions, int modifiers ) throws EmtException;

	public ArrayList getRemovedFinders();

	public EmtFinderMethod getSelect( String name );

	public EmtFinderMethod getFinder( String name );

	public ArrayList getCmrFields();

	public ArrayList getEntityFields();

	public EmtEntityField getEntityField( String name );

	public void removeEntityField( EmtEntityField emtField );

	/**
	 * This four-argument form takes name before type. The two-argument form below takes type
	 * before name, as addField does. Swapping them still compiles, since both are Strings.
	 */
	public EmtEntityField addEntityField( String name, String type, boolean hasGetter, boolean hasSetter ) throws EmtException;

	public EmtEntityField addEntityField( String type, String name ) throws EmtException;

	/**
	 * The bean exposes a single EmtPrimaryKey, whose getKeys lists its key fields.
	 */
	public EmtPrimaryKey getPrimaryKey();

	public ArrayList getFinders();

	public EmtDataSource getNewDataSource();

	public EmtDataSource getDataSource();

	public void setDataSource( EmtDataSource dataSource );
}
