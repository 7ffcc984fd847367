/*
 * Models a query data set of a data module as a struct whose members come from the query's result
 * columns. The constructor chooses one of two modes: a live QueryDataSet holds its query directly,
 * and any other data set is read through a QueryProvider (usesProvider). Members are built lazily.
 * getDeclaredMember(s) first calls openDataSet, which swaps in a rewritten query, opens and
 * refreshes the set so its columns are known, and then reinstalls the descriptor kept in the query
 * field. resolveMasterLink finds the master query and registers this one as its dependent.
 * getAllDependents caches the transitive set of dependents, and addDependent or removeDependent
 * clears that cache.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.datastore.sql.AST;
import com.borland.datastore.sql.QueryParser;
import com.borland.datastore.sql.SqlDialect;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.Provider;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryProvider;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.dm.accessors.PropertyAccessorManager;
import com.borland.jbuilder.cot.dm.accessors.PropertyState;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jdbcx.common.MakeSqlDialect;
import com.borland.jdbcx.common.SqlParsingException;
import com.borland.primetime.util.FastStringBuffer;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DMQuery extends DMRow {
	static Class queryDataSetClass = null;
	static Class storageDataSetClass = null;
	static PropertyDescriptor[] storageProperties;
	static PropertyDescriptor[] queryProperties;
	/**
	 * Static counter shared by all instances, used to name queries whose own name is not a valid
	 * identifier: Query1, Query2, and so on.
	 */
	static int queryCounter = 1;
	/**
	 * True when the live instance is not a QueryDataSet; the query is then read from and written
	 * to the data set's provider.
	 */
	boolean usesProvider = false;

	SqlDialect dialect ;
	
	DMQuery masterQuery;

	
	
	
	/**
	 * Descriptor read by loadQuery; setQueryOn puts it back on the data set after openDataSet has
	 * used the rewritten one.
	 */
	QueryDescriptor query;
	MasterLinkDescriptor masterLink;
	/**
	 * The "this" subcomponent of the component passed to the constructor; resolveMasterLink reads
	 * the masterLink setting from it in preference to subcomponent.
	 */
	CmtSubcomponent subcomponent2;
	static {
		try {
			queryProperties = Introspector.getBeanInfo( queryDataSetClass != null ? queryDataSetClass :
				( queryDataSetClass = loadClass( "com.borland.dx.sql.dataset.QueryDataSet" ) ) )
				.getPropertyDescriptors();

			storageProperties = Introspector.getBeanInfo(
				storageDataSetClass != null ? storageDataSetClass :
				( storageDataSetClass = loadClass( "com.borland.dx.dataset.StorageDataSet" )))
				.getPropertyDescriptors();

		} catch ( IntrospectionException e ) {
			queryProperties = new PropertyDescriptor[0];
			storageProperties = new PropertyDescriptor[0];
		}
	}
	
	static Class loadClass( String name ) {
		try {
			return Class.forName( name );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
	 * Follows a property's explicit setting to the sibling subcomponent that supplies its value,
	 * found by the setting's value-source name in the outer component; null when the property has
	 * no setting.
	 */
	private CmtSubcomponent getPropertySubcomponent( String propertyName ) {
		CmtPropertyState state = subcomponent.getPropertyState( propertyName );
		CmtPropertySetting setting = state.getPropertySetting();
		if ( setting != null ) {
			String valueSource = setting.getValueSource();
			return subcomponent.getOuterComponent().getSubcomponent( valueSource);
		}
		return null;
	}

	/**
	 * Prefers the name of the model element registered for the live object, then the name of a
	 * matching subcomponent; a null or unknown object gives the empty string.
	 */
	private String nameOf( Object object ) {
		String name = "";
		ElementRegistry reg = getFile().propertyStore ;
		if ( object != null ) {
			DMElement el = reg.findByLiveInstance( object );
			if ( el == null ) {
				CmtSubcomponent subcomponent = reg.findSubcomponentByLiveInstance( object );
				if ( subcomponent != null )
					name = subcomponent.getName();

			} else
				name = el.getName();
		}
		return name ;

	}


	/**
	 * Joins the column names with commas and no spaces, e.g. columns CUST_ID and NAME give
	 * "CUST_ID,NAME"; a row with no columns gives "".
	 */
	private String columnNames( ReadRow parameterRow  ){
	    FastStringBuffer sb = new FastStringBuffer();
	    Column[] columns = parameterRow.getColumns();
	    int size = columns.length;

        for( int col=0; col<size; col++ ){
            if( col > 0 ){
                sb.append(",");
            }
            Column column = columns[col];
            sb.append( column.getColumnName() );
        }
		return sb.toString();
    }
    
	/**
	 * Closes an open data set, then installs the descriptor kept in the query field; in provider
	 * mode nothing is installed unless the provider is a QueryProvider.
	 */
	private void setQueryOn ( StorageDataSet ds ) throws DataSetException {
		if ( ((DataSet)ds).isOpen() )
			((DataSet)ds).close();
		if ( usesProvider ) {
			if ( ds.getProvider() instanceof QueryProvider ) {
				((QueryProvider)ds.getProvider() ).setQuery( query );
			}
		} else {
			((QueryDataSet)ds).setQuery( query );	
        }

    }
    /**
     * Reads the current descriptor into the query field, parses its SQL with the dialect of its
     * database and installs a new descriptor with the rewritten SQL on the same target (provider
     * or data set). Without a descriptor it returns before changing anything.
     */
    private void loadQuery( StorageDataSet ds ) throws DataSetException, SqlParsingException {
        QueryProvider prov = null;
		if ( usesProvider ) {
			if ( ds.getProvider() instanceof QueryProvider ) {
				prov = (QueryProvider)ds.getProvider();
	            query = prov.getQuery();
			}
		} 
		else {
            query = ((QueryDataSet)ds).getQuery();

        }
		if ( query == null ) return;

        Database db = query.getDatabase();

		// The dialect is derived from the first database seen and reused on later calls.
		if ( dialect == null )
			dialect = MakeSqlDialect.getSqlDialect( db );

		QueryParser parser = new QueryParser();
		parser.setDialect( dialect, null );
		AST ast = parser.parse( query.getQueryString() );

		// replace the third part of the parsed query before generating the SQL again
		ast.args[2] = new AST( 6, null, 0,
			new AST[] {
			  new AST( 41, null, 1, null ),
			  new AST( 41, null, 0, null )
			});

		// The new descriptor carries only the database and the regenerated SQL text; the original
		// descriptor stays in the query field for setQueryOn.
		QueryDescriptor queryDescriptor = new QueryDescriptor(
			db, parser.generateSql(ast ));
		
		if ( usesProvider ) {
			if ( prov != null )
				prov.setQuery( queryDescriptor );
		} else
			((QueryDataSet)ds).setQuery( queryDescriptor );

	}

	/**
	 * Closes the live data set when the element is collected; a DataSetException from close is
	 * ignored.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			((StorageDataSet)subcomponent.getLiveInstance()).close();
		} catch ( DataSetException e ) {}
	}

	/**
	 * Provider mode uses the inherited behaviour. Otherwise one PropertyState is built per
	 * descriptor, bound to the live instance. Where the subcomponent has a state for that
	 * property, its default is copied, and its value is copied only when it is not the default.
	 */
	void initPropertyStates( PropertyDescriptor[] props, CotHintContainer container ) {
		if ( usesProvider ) {
			super.initPropertyStates( props, container );
			return;
		}

		PropertyAccessorManager accessorManager = getFile().accessorManager ;
		super.hintContainer = container;
		Object instance = super.subcomponent != null ? super.subcomponent.getLiveInstance() : null;

		int psize = props.length;
		super.propertyStates = new PropertyState[ psize ];
		for ( int i = 0; i < psize; ++i ) {
			super.propertyStates[ i ] =
				new PropertyState( props[ i ], container, instance, accessorManager );
				
			if ( super.subcomponent != null ) {
				CmtPropertyState state =
				super.subcomponent.getPropertyState( props[ i ].getName() );

				if ( state != null ) {
					super.propertyStates[ i ].setDefault(
						((JbPropertyState)state).getDefaultValue( instance ));

					if ( !((JbPropertyState)state).isDefault() )
						super.propertyStates[ i ].setValue( state.getValue(), false );
				}
			}

		}
	}
    
	/**
	 * Does nothing if the set is already open. Locking the data set keeps concurrent callers from
	 * interleaving the query swap. The finally block reinstalls the stored query even if opening
	 * fails. Parse and data-set exceptions are swallowed, so members are then built from whatever
	 * columns the set has.
	 */
	void openDataSet() {

		StorageDataSet ds = (StorageDataSet)subcomponent.getLiveInstance();
		if ( ((DataSet)ds).isOpen() ) return;
		synchronized ( ds ) {
			try {
				try{
					loadQuery( ds );
					((DataSet)ds).open();
					ds.refresh();
				} finally {
	        		setQueryOn( ds );
				}
			} catch ( SqlParsingException e ) {
			} catch ( DataSetException e ) {}
		}
	}
	
	/**
	 * Returns null when there is no descriptor or, in provider mode, when the provider is not a
	 * QueryProvider.
	 */
	ReadRow getParameterRow() {
		QueryDescriptor query = null;
		if ( usesProvider  ) {
			StorageDataSet ds = (StorageDataSet)subcomponent.getLiveInstance();
			if ( ds.getProvider() instanceof QueryProvider )
				query = ((QueryProvider) ds.getProvider()).getQuery();
		} else
	 		query = ((QueryDataSet) subcomponent.getLiveInstance() ).getQuery();
		return query != null ? query.getParameterRow() : null;
	}
    
	/**
	 * Depth-first walk in which the set stops repeats, so shared or cyclic links end and each
	 * dependent is listed once. Example: A has dependents B and C, and B has C; from A the list
	 * becomes [B, C], and C is skipped the second time.
	 */
	void collectDependents( List list, HashSet set ) {
		Iterator itor = dependents.iterator();
		while ( itor.hasNext() ) {
			DMQuery dependent = (DMQuery) itor.next();
			if ( !set.contains( dependent ) ) {
				set.add( dependent );
				list.add( dependent );
				dependent.collectDependents( list, set );
			}
		}
	}


	/**
	 * Cached result of collectDependents; null means it must be recomputed.
	 */
	DMQuery[] allDependents;
	
	DMQuery[] getAllDependents() {
		if ( allDependents == null ) {
			ArrayList list = new ArrayList();
			HashSet set = new HashSet();
			collectDependents( list, set );
			allDependents = (DMQuery[]) list.toArray( new DMQuery[ list.size() ] );
		}
		return allDependents;
	}

    void removeDependent(DMQuery q){
        dependents.remove(q);
        allDependents = null;
    }
	void addDependent(DMQuery q){
		dependents.add (q);
		allDependents = null;
	}


	/**
	 * Opening the data set first makes the live columns available before the inherited lookup
	 * builds members from them.
	 */
	public CotMember getDeclaredMember(String name) {
		if ( super.members == null )
			openDataSet();
		return super.getDeclaredMember( name );
	}
	

	public CotMember[] getDeclaredMembers() {
		if ( super.members == null ) 
			openDataSet();
		return super.getDeclaredMembers();
	}

	boolean hasMasterDataSet(){
	    return masterLink != null && masterLink.getMasterDataSet() != null;
	}
	
	/**
	 * With no master link, fetching is treated as on demand (true).
	 */
	boolean isFetchAsNeeded(){
		return masterLink != null ? masterLink.isFetchAsNeeded() : true;
	}

	/**
	 * Direct detail queries of this query; each entry is a DMQuery.
	 */
	ArrayList dependents = new ArrayList();

	/**
	 * First looks the master up by its live data set. Failing that, it reads the source of the
	 * masterLink setting: the call's first argument must be a new expression whose first argument
	 * is a method call. Its name, minus a leading "get", is passed to decapitalize and looked up
	 * by name. Example: getOrders becomes "Orders" before decapitalize. When found, the masterLink
	 * property state is replaced by a copy that points at the master's live data set, and this
	 * query is registered as a dependent.
	 */
	void resolveMasterLink() {
      ElementRegistry reg = getFile().propertyStore ;
	  // resolve masterLink;
	  
	  if ( hasMasterDataSet() ) {
		masterQuery =
			(DMQuery) reg.findByLiveInstance( masterLink.getMasterDataSet() );
		if ( masterQuery != null ) {
			masterQuery.addDependent( this );
		} else {

			//  check setting

			CmtPropertyState state = ( subcomponent2 != null ? subcomponent2 : subcomponent ).getPropertyState( "masterLink" );
			MasterLinkDescriptor descriptor = (MasterLinkDescriptor)state.getValue();
			if ( descriptor != null && descriptor.getMasterDataSet() != null ) {
				JbPropertySetting settings = (JbPropertySetting)state.getPropertySetting();
				if ( settings == null ) return;

				JotMethodCall call = settings.getMethodCall().getJotMethodCall();

				if ( call == null ) return;

				JotExpression[] expressions = call.getArguments();
				if ( expressions.length == 0 ) return;
				expressions = expressions[ 0 ] instanceof JotNew ?
		 			( (JotNew) expressions[ 0 ] ).getArguments() : new JotExpression[0];

				if ( expressions.length == 0 ) return;

				String masterMethodName = expressions[ 0 ] instanceof JotMethodCall ?
					((JotMethodCall) expressions[ 0 ]).getMethodName() : null;
				
				if ( masterMethodName == null ) return;
				if ( masterMethodName.startsWith( "get" ))
					masterMethodName = masterMethodName.substring( 3 );

				masterQuery =
					(DMQuery)reg.findByName( decapitalize( masterMethodName ) );

				if ( masterQuery != null ) {
					// Only the first property state named masterLink is replaced; its value is set
					// with false as the second argument, as initPropertyStates does when copying
					// values.
					for ( int i = 0; i < super.propertyStates.length; ++i ) {
						if ( super.propertyStates[ i ].getPropertyName().equals( "masterLink" ) ) {

							MasterLinkDescriptor mdescriptor =
								new MasterLinkDescriptor( (DataSet) masterQuery.subcomponent.getLiveInstance(),
								descriptor.getMasterLinkColumns(), descriptor.getDetailLinkColumns(),
								descriptor.isFetchAsNeeded(), descriptor.isCascadeUpdates(), descriptor.isCascadeDeletes() );

							super.propertyStates[ i ].setValue( mdescriptor, false );

							break;
						}
					}

					masterQuery.addDependent( this );
				}
			}
		}
	  }
	}
	
	/**
	 * Builds property states from the QueryDataSet bean properties, records the parameter column
	 * names as a "parameters" hint, and takes masterLink from the data set. An
	 * IllegalAccessException from addHint is ignored.
	 */
	void initFromQueryDataSet() {
			initProperties( queryProperties );
	
			QueryDataSet qds = (QueryDataSet) super.subcomponent.getLiveInstance();

			QueryDescriptor qd = qds.getQuery();

			if( qd != null ){
				ReadWriteRow parameterRow = qd.getParameterRow();
				
				if( parameterRow != null ) {
					try{
						super.hintContainer.addHint( null, false, "parameters", columnNames( parameterRow ));
					}
					catch( IllegalAccessException e ){
					}
				}
			}
			
			masterLink = ((DataSet) qds).getMasterLink();
			
		}


	/**
	 * Builds property states from the StorageDataSet bean properties. masterLink is read from the
	 * component's "this" subcomponent only when a component is given. If the provider is a
	 * QueryProvider with a descriptor, its parts are copied into hints, with the database and
	 * parameter row recorded by name through nameOf.
	 */
	void initFromComponent( CmtComponent comp ) {
		initProperties( storageProperties );
		if ( comp != null ) {
			subcomponent2 = ((CmtComponentSource)comp).getSubcomponent( "this" );
			CmtPropertyState state = subcomponent2.getPropertyState( "masterLink" );

			masterLink = (MasterLinkDescriptor)state.getValue();
		} 

		Provider provider = (Provider)subcomponent.getPropertyState( "provider" ).getValue();
		if ( provider instanceof QueryProvider ) {
			// set properties
			QueryDescriptor qd = ((QueryProvider)provider).getQuery();
			if ( qd == null ) return;
			setHintValue( "database", nameOf( qd.getDatabase() ));
			setHintValue( "queryString", qd.getQueryString() );
			setHintValue( "parameterRow", nameOf( qd.getParameterRow() ));
			setHintValue( "loadOption", String.valueOf( qd.getLoadOption() ));
			setHintValue( "executeOnOpen", String.valueOf( qd.isExecuteOnOpen() ));
			
		    ReadWriteRow parameterRow = qd.getParameterRow();
			if( parameterRow != null ) {
				try{
					super.hintContainer.addHint( null, false, "parameters", columnNames( parameterRow ));
				}
				catch( IllegalAccessException e ){
				}
			}
			
		}
	}
  
	/**
	 * Any live instance other than a QueryDataSet selects provider mode. An invalid name is
	 * replaced from the counter and kept as the "tableName" hint unless that hint already exists.
	 * Example: a name with a space, with the counter at 3, becomes "Query3" and the old name goes
	 * into tableName.
	 */
	public DMQuery( DMDataModule dataModule, CmtSubcomponent subcomp, CmtComponent comp ) {
		super( dataModule, subcomp );
			usesProvider = subcomp.getLiveInstance() instanceof QueryDataSet ? false : true;
		
			String hint = null;
			if( ! CotNames.isValidIdentifier( super.name ) ){
			    hint = super.name;
				super.name = new FastStringBuffer("Query").append( queryCounter++ ).toString();
			}
			if ( usesProvider )
				initFromComponent( comp );
			else
				initFromQueryDataSet();
			if( hint != null && getHint("tableName") == null ){
				setHintValue( "tableName", hint );
			}
		}
}
