/*
 * Models one operation of the data model, with a return type, an ordered argument list and a list
 * of raised types, and exposes it through CotOperation. The add and remove methods change the
 * ArrayLists and set the matching cached array to null. The getters rebuild an array from its list
 * only when the cache is null, so callers get the same array instance until the next change.
 * argumentList and argumentTypeList are kept parallel: index i in both refers to the same
 * argument. The operation is never oneway and has no contexts.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;
import java.util.Iterator;

public class DMOperation extends DMElement implements CotOperation{
	/**
	 * Cached snapshot of raisesList, handed out by getRaisesSpecifiers; null means it must be
	 * rebuilt from the list.
	 */
	CotTypeIdentifier[] raisesArray ;
	CotArgument[] argumentsArray;
	CotType[] argumentTypesArray;

	/**
	 * Lists are created lazily by the add methods, so each stays null until its first add.
	 */
	ArrayList raisesList;
	ArrayList argumentList ;
	ArrayList argumentTypeList;
	DMTypeIdentifier type;
	
	
	/**
	 * The cache is cleared only when the list actually held the element; otherwise nothing
	 * changes.
	 */
	void removeRaises( CotTypeIdentifier type ) {
      if( raisesList.remove( type ) ) {
         raisesArray = null ;
         return;
      }

   }
	/**
	 * Wraps the name in a DMTypeIdentifier owned by this operation, so the type is resolved later
	 * through getCotType and not at add time.
	 */
	CotTypeIdentifier addRaises( String name ) {
      if( raisesList == null ) {
          raisesList = new ArrayList();
      }

      DMTypeIdentifier desc = new DMTypeIdentifier( this, name );
  		raisesList.add( desc );
      raisesArray = null;
      return desc;
   }
   
	/**
	 * Removes the same index from both parallel lists so argument i keeps matching type i; an
	 * argument not in the list (indexOf gives -1) leaves everything as it was.
	 */
	void removeArgument( CotArgument arg ) {
		int i = argumentList.indexOf( arg );

	if( i >= 0 ) {
			argumentList.remove( i );
			argumentTypeList.remove( i );
			argumentsArray = null;
			argumentTypesArray = null;
		}
	}
	CotArgument addColumnArgument( Column column, String name ) {
		if ( argumentList == null )
			argumentList = new ArrayList();

		if ( argumentTypeList == null )
			argumentTypeList = new ArrayList();

		DMColumnArgument arg = new DMColumnArgument( this, column, name );
		argumentList.add( arg );
		// The argument's type identifier is stored at the same index as the argument, which
		// getArgumentTypes relies on.
		argumentTypeList.add( arg.getType() );
		argumentsArray = null;
		argumentTypesArray = null;
		return arg;
	}
   
	CotArgument addArgument( String type, String name, String preModifier ) {
		if ( argumentList == null )
			argumentList = new ArrayList();

		if ( argumentTypeList == null )
			argumentTypeList = new ArrayList();

        DMArgument arg = new DMArgument( this, type, name, preModifier );
		argumentList.add( arg );
		argumentTypeList.add( arg.getType() );
		argumentsArray = null;
		argumentTypesArray = null;
		return arg ;
	}    

	public CotTypeIdentifier getType() {
		return type;
	}

	public String getName() {
		return super.name;
	}

	public boolean isOneway() {
		return false;
	}

	public CotIdentifier[] getContexts() {
		return new CotIdentifier[0];
	}


	/**
	 * When no raises were ever added, a new empty array is returned on each call and nothing is
	 * cached.
	 */
	public CotTypeIdentifier[] getRaisesSpecifiers() {
	    if( raisesArray == null ){
	        if( raisesList == null ) {
	            return new CotTypeIdentifier[ 0 ];
	        }
	        raisesArray =
	            	(CotTypeIdentifier[])raisesList.toArray( new CotTypeIdentifier[ raisesList.size() ]);
	    }
		return raisesArray;
	}

	/**
	 * Linear scan that returns the first argument whose name equals the given name, or null when
	 * there are no arguments or none match; name must not be null because equals is called on it.
	 */
	public CotArgument getArgument( String name ) {
		if ( argumentList != null ) {
			Iterator itor = argumentList.iterator();
			while ( itor.hasNext() ) {
				CotArgument arg = (CotArgument)itor.next();
				if ( name.equals( arg.getName() ) ) return arg;
			}
		}
		return null;
	}
	
	public CotArgument getFirstArgument() {
		if ( argumentList != null && argumentList.size() > 0 )
			return (CotArgument)argumentList.get( 0 );
		return null;
	}

	public CotArgument[] getArguments() {
		if ( argumentsArray == null ) {
			if ( argumentList == null ) {
				return new CotArgument[0];
			}
			argumentsArray =
					(CotArgument[])argumentList.toArray( new CotArgument[ argumentList.size() ]);
		}
		return argumentsArray;
	}

	/**
	 * Resolves each stored type identifier through getCotType, in argument order, and caches the
	 * resulting array until the arguments change.
	 */
	public CotType[] getArgumentTypes() {
		if ( argumentTypesArray == null ) {
			if ( argumentTypeList == null )
				return new CotType[0];

			argumentTypesArray = new CotType[ argumentTypeList.size() ];
			Iterator itor = argumentTypeList.iterator();
			int i = 0;
			while ( itor.hasNext() ) {
				CotTypeIdentifier typeName = (CotTypeIdentifier)itor.next();
				argumentTypesArray[ i++ ] = typeName.getCotType();
			}
		}
		return argumentTypesArray;
	}

	/**
	 * The parent gets no subcomponent. The return type name is wrapped in a DMTypeIdentifier
	 * resolved on demand, and the operation gets its own hint container.
	 */
	public DMOperation( DMElement parent, String type, String name ) {
		super( parent, null );
		this.type = new DMTypeIdentifier( this, type  );
		super.name = name;
		super.hintContainer = new DMHintContainer( this );

	}

}
