package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotTypeIdentifier;

/**
 *
 * Holds a type name and resolves it on demand. The resolved reference,
 * either a CotType or a CotTypeDef, is kept in the field resolvedType.
 *
 * @see CotTypeDef
 *
 **/
public class DMTypeIdentifier extends DMElement implements CotTypeIdentifier{

	CotType resolvedType;
	String typeName;
	
	
   /**
    * The type name cannot be changed after construction; this always throws.
    */
   public void setName( String _name )throws IllegalAccessException  {
		throw new IllegalAccessException( ErrorMessages.getMessage( 1 ));
    }

   public String getName(){
		return typeName;
	}

   /**
    * A typedef is looked up by name each time unless the cached resolved type is itself a typedef.
    */
   public CotTypeDef getCotTypeDef() {
		if ( resolvedType instanceof CotTypeDef )
			return (CotTypeDef) resolvedType;
		else {
			return getFile().findTypeDef( this.typeName );
		}
   }

   /**
    * Resolves on first use and caches; a null result is not cached, so the lookup repeats until it
    * succeeds.
    */
   public CotType getCotType() {
		if ( resolvedType == null ) {
			resolvedType = getFile().resolveType( this.typeName );
		}
		return resolvedType;
   }

   public DMTypeIdentifier( DMElement parentNode,
   						  String name) {
		super( parentNode, null) ;
		typeName = name;
	}
}
