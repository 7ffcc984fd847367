/*
 * Shared integer codes for structure element kinds, held in IDLStructureElement.type and switched
 * on by IDLStructure to pick icons and sort ranks. Subtype codes follow.
 */
package com.borland.jbuilder.node.idl;

public interface IDLStructureConstants
{
	/**
	 * Group node for parse errors; like TYPE_ERROR and TYPE_UNKNOWN it gets no sort rank.
	 */
	static final int TYPE_ERRORS = 0;
	static final int TYPE_ERROR = 1;
	static final int TYPE_UNKNOWN = 2;
	static final int TYPE_MODULE = 3;
	static final int TYPE_INTERFACE = 4;
	static final int TYPE_VALUE = 5;
	static final int TYPE_ALIAS = 6;
	static final int TYPE_CONST = 7;
	static final int TYPE_STRUCT = 8;
	static final int TYPE_EXCEPTION = 9;
	static final int TYPE_ENUM = 10;
	static final int TYPE_UNION = 11;
	static final int TYPE_ATTRIBUTE = 12;
	static final int TYPE_OPERATION = 13;
	static final int TYPE_INITIALIZER = 14;
	static final int TYPE_STATEMEMBER = 15;
	static final int TYPE_MEMBER = 16;
	static final int TYPE_UNIONMEMBER = 17;
	/**
	 * Group node for includes; also unranked, so it sorts ahead of declarations.
	 */
	static final int TYPE_INCLUDES = 18;
	static final int TYPE_INCLUDE = 19;
	static final int TYPE_PARENT_INTERFACE = 20;
	static final int TYPE_PARENT_VALUE = 21;
	static final int TYPE_PARENT_STRUCTURE = 22;
	static final int TYPE_SUPPORT_VALUE = 23;
	
	/**
	 * Not referenced by IDLStructure or IDLStructureBuilder.
	 */
	static final int SUBTYPE_ABSTRACT = 0;
	static final int SUBTYPE_BOXED = 1;
	static final int SUBTYPE_PRIVATE = 2;
	static final int SUBTYPE_PUBLIC = 3;
	static final int SUBTYPE_VISIBILITY_MASK = SUBTYPE_PRIVATE;
}
