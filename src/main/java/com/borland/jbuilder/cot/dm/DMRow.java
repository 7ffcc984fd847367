/*
 * Presents a live ReadRow component as a non-extensible struct with no parents, named after the
 * capitalized subcomponent name. Members are built once from the row's columns. For n columns
 * there are 2n members: a DMColumn at each index i, and at i + n a "dm::ValueStatus" member named
 * after that column plus "Status". Lookups go through ensureMembers, so the column list is read on
 * first use and never again.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ReadRow;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotTypeIdentifier;

public class DMRow extends DeclaredTypeElement implements CotStruct {
    CotMember[] members;


	/**
	 * Null slots are skipped, since members is filled at both column and status positions while
	 * names are being assigned.
	 */
	private boolean isNameUnused( String name ){
		int count = members.length;
		for( int i=0; i< count; i++ ){
			if( members[i] == null ){
				continue;
			}
			String str = members[i].getName();
			if( name.length() == str.length() &&
				name.equals( str ) ){
				return false;
			}
		}
		return true;
	}


	/**
	 * An invalid identifier becomes "column" plus the index, and underscores are appended until no
	 * member filled so far has the name. Example: a second column named "id" becomes "id_", and a
	 * third becomes "id__".
	 */
	private String uniqueColumnName( Column col, int coln ){
		String colName = col.getColumnName();

		if ( !( CotNames.isValidIdentifier( colName ) ) ) {
			colName = "column".concat( String.valueOf( coln ) );
		}

		while( !isNameUnused( colName ) ){
			colName = String.valueOf( colName ).concat( "_" );
		}
		return colName;
	}

	private String statusName(String fieldName){
		return String.valueOf( fieldName ).concat( "Status" );
	}
	
	
	/**
	 * Always returns true. Status members are filled in the same pass as columns, so a later
	 * column named like an earlier status member, such as "idStatus", gets an underscore.
	 */
	boolean ensureMembers() {
		if ( members == null ) {
			Column[] columns = ((ReadRow)subcomponent.getLiveInstance()).getColumns();
			int count = columns.length ;
			members = new CotMember[ count * 2 ];

			for ( int i = 0; i < count; ++i ) {
				members[ i ] = new DMColumn( this, columns[ i ],
						uniqueColumnName( columns[ i ], i ));
				members[ i + count ] = new DMMember( this, "dm::ValueStatus", statusName(members[i].getName() ));
			}
		}
		return true ;
	}

	/**
	 * Linear scan over both column and status members by exact name; null when nothing matches.
	 */
	public CotMember getDeclaredMember( String name ) {
		if ( ensureMembers() ) {
			int count = members.length ;
			for ( int i = 0; i < count; ++ i ) {
				if ( name.equals(members[ i ].getName()) ) {
					return members[ i ];
				}
			}
		}
		return null;
	}

	public CotMember[] getDeclaredMembers() {
		if ( ensureMembers() ) {
			return members;
		}
		return new CotMember[0];
	}

	public CotTypeIdentifier[] getParents() {
		return new CotTypeIdentifier[0];
	}

	public boolean isExtensible() {
		return false;
	}

	public boolean isStruct() {
		return true;
	}

	public DMRow( DMElement parent, CmtSubcomponent subcomponent ) {
		super( parent, subcomponent );
		super.name = capitalize( subcomponent.getName() );
	}
}
