/*
 * Walks the declarations that the Cot source model parses from an IDL buffer and reports them to
 * an IDLStructureHost as nested open and close calls. Containers close in a finally block, so a
 * parse error inside one still leaves the host's nesting balanced. Each element takes its line and
 * column from its marker's start offset, plus a running order number that the view later uses for
 * source-order sorting. Parse errors are collected rather than thrown. After the walk, they are
 * reported as leaves under one top-level errors group, which follows the includes group.
 */
package com.borland.jbuilder.node.idl;

import com.borland.jbuilder.cot.CotAliasDef;
import com.borland.jbuilder.cot.CotAttribute;
import com.borland.jbuilder.cot.CotConstDef;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotEnumDef;
import com.borland.jbuilder.cot.CotExceptionDef;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotInclude;
import com.borland.jbuilder.cot.CotInitializer;
import com.borland.jbuilder.cot.CotInterfaceDef;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotModuleDef;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotParseException;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.cot.CotStateMember;
import com.borland.jbuilder.cot.CotStructDef;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnionDef;
import com.borland.jbuilder.cot.CotUnionMember;
import com.borland.jbuilder.cot.CotValueBoxDef;
import com.borland.jbuilder.cot.CotValueDef;
import com.borland.jbuilder.cot.CotValueFwdDecl;
import com.borland.jbuilder.cot.src.SrcFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IDL source file analyzer. Used by the IDL Structure View.
 */
public class IDLStructureBuilder
	implements IDLStructureConstants
{
	/**
	 * Label of the group node that collects parse errors.
	 */
	public static final String NAME_ERRORS = ResourceStrings.getString(0);
	
	/**
	 * Label of the includes group node; IDLStructure compares tree nodes against this same string
	 * object.
	 */
	public static final String NAME_INCLUDES =
		ResourceStrings.getString(3);
	
	private CotSourceFile source;
	private IDLStructureHost host;
	private List errors;
	/**
	 * Pre-incremented, so the first element gets order 1 and later elements get higher numbers.
	 */
	private int elementCount = 0;
	
	/**
	 * An error takes an order number too, so errors keep the sequence in which they occurred.
	 */
	private void addError(CotParseException e)
	{
		errors.add(new IDLStructureElement(TYPE_ERROR, e.getMessage(),
			e.getLine(), e.getColumn(), ++elementCount));
	}
	
	private void closeElement()
	{
		host.endElement();
	}
	
	/**
	 * Converts the marker's start offset into a line and column within source.
	 */
	private void newElement(int type, String name, CotMarker marker)
	{
		host.newElement(new IDLStructureElement(type, name,
			source.getLine(marker.getStartPosition()),
			source.getColumn(marker.getStartPosition()), ++elementCount));
	}
	
	/**
	 * Each member becomes a leaf that is opened and closed at once. The type tests run in order
	 * and the first match wins, with the plain CotMember test last; anything else stays
	 * TYPE_UNKNOWN. A parse error on one member is recorded and the loop goes on to the next.
	 */
	private void addMembers(CotMember[] members)
	{
		for (int i = 0, n = members.length; i < n; i++) {
			try {
				CotMemberDef memberDef = (CotMemberDef) members[i];
				int type = TYPE_UNKNOWN;
				
				if (memberDef instanceof CotAttribute)
					type = TYPE_ATTRIBUTE;
				else if (memberDef instanceof CotOperation)
					type = TYPE_OPERATION;
				else if (memberDef instanceof CotInitializer)
					type = TYPE_INITIALIZER;
				else if (memberDef instanceof CotStateMember)
					type = TYPE_STATEMEMBER;
				else if (memberDef instanceof CotUnionMember)
					type = TYPE_UNIONMEMBER;
				else if (memberDef instanceof CotMember)
					type = TYPE_MEMBER;
				
				newElement(type, memberDef.getName(), memberDef);
				closeElement();
			} catch (CotParseException e) {
				addError(e);
			}
		}
	}
	
	/**
	 * Adds one leaf per referenced name, for parents and supported types.
	 */
	private void addIdentifiers(int type,
				    CotTypeIdentifier[] identifiers)
	{
		for (int i = 0, n = identifiers.length; i < n; i++) {
			newElement(type, identifiers[i].getName(), (CotMarker) identifiers[i]);
			closeElement();
		}
	}
	
	/**
	 * Dispatches on the concrete definition class. The calls inside each container fix its source
	 * order: parents first, then nested types, then members.
	 */
	private void addTypeDef(CotTypeDef typeDef)
	{
		try {
			if (typeDef instanceof CotModuleDef) {
				CotModuleDef module = (CotModuleDef) typeDef;
				
				newElement(TYPE_MODULE, module.getName(), module);
				try {
					addTypes(module.getDeclaredTypes());
					addMembers(module.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (typeDef instanceof CotInterfaceDef) {
				CotInterfaceDef ifc = (CotInterfaceDef) typeDef;
				
				newElement(TYPE_INTERFACE, ifc.getName(), ifc);
				try {
					addIdentifiers(TYPE_PARENT_INTERFACE, ifc.getParents());
					addTypes(ifc.getDeclaredTypes());
					addMembers(ifc.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (typeDef instanceof CotValueDef) {
				CotValueDef val = (CotValueDef) typeDef;
				
				newElement(TYPE_VALUE, val.getName(), val);
				try {
					addIdentifiers(TYPE_PARENT_VALUE, val.getParents());
					addIdentifiers(TYPE_SUPPORT_VALUE, val.getSupports());
					addTypes(val.getDeclaredTypes());
					addMembers(val.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (typeDef instanceof CotValueBoxDef) {
				newElement(TYPE_VALUE, typeDef.getName(), typeDef);
				closeElement();
			} else if (typeDef instanceof CotAliasDef) {
				newElement(TYPE_ALIAS, typeDef.getName(), typeDef);
				closeElement();
			} else if (typeDef instanceof CotConstDef) {
				newElement(TYPE_CONST, typeDef.getName(), typeDef);
				closeElement();
			} else if (typeDef instanceof CotStructDef) {
				CotStructDef struct = (CotStructDef) typeDef;
				
				newElement(TYPE_STRUCT, struct.getName(), struct);
				try {
					addIdentifiers(TYPE_PARENT_STRUCTURE, struct.getParents());
					addMembers(struct.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (typeDef instanceof CotExceptionDef) {
				CotExceptionDef exception = (CotExceptionDef) typeDef;
				
				newElement(TYPE_EXCEPTION, exception.getName(), exception);
				try {
					addMembers(exception.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (typeDef instanceof CotEnumDef) {
				CotEnumDef enumeration = (CotEnumDef) typeDef;
				
				newElement(TYPE_ENUM, enumeration.getName(), enumeration);
				try {
					addMembers(enumeration.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (typeDef instanceof CotUnionDef) {
				CotUnionDef union = (CotUnionDef) typeDef;
				
				newElement(TYPE_UNION, union.getName(), union);
				try {
					addMembers(union.getDeclaredMembers());
				} finally {
					closeElement();
				}
			} else if (!(typeDef instanceof CotInterfaceFwdDecl) &&
			           !(typeDef instanceof CotValueFwdDecl) &&
				   !(typeDef instanceof CotEStructFwdDecl)) {
				newElement(TYPE_UNKNOWN, typeDef.getName(), typeDef);
				closeElement();
			}
		} catch (CotParseException e) {
			addError(e);
		}
	}

	private void addTypes(CotType[] types)
	{
		for (CotType type : types)
			addTypeDef((CotTypeDef) type);
	}

	/**
	 * Top-level declarations are added first; the includes follow under one group node that has no
	 * position.
	 */
	private void parseFile()
	{
		try {
			addTypes(source.getDeclaredTypes());
			
			// Add include files
			{
				CotInclude[] includes = source.getIncludes();
				int n = includes.length;
				
				// The group is added only when there is at least one include.
				if (n > 0) {
					host.newElement(new IDLStructureElement(TYPE_INCLUDES, NAME_INCLUDES));
					
					for (int i = 0; i < n; i++) {
						try {
							newElement(TYPE_INCLUDE,
								includes[i].getFilename(), includes[i]);
							closeElement();
						} catch (CotParseException e) {
							addError(e);
						}
					}
					
					host.endElement();
				}
			}
		} catch (CotParseException e) {
			addError(e);
		}
	}
	
	/**
	 * Process the source file contents and add elements to the structure
	 * view.
	 */
	public void parse(IDLStructureHost host)
	{
		// The host is stored for every helper call, and errors is reset before each walk.
		this.host = host;
		
		// parse file
		errors = new ArrayList();
		parseFile();
		
		// The errors group appears only if something failed; each error is a leaf under it.
		if (errors.size() > 0) {
			host.newElement(new IDLStructureElement(TYPE_ERRORS, NAME_ERRORS));
			
			for (Iterator i = errors.iterator(); i.hasNext();) {
				IDLStructureElement element =
					(IDLStructureElement) i.next();
				host.newElement(element);
				host.endElement();
			}
			
			host.endElement();
		}
	}

	/**
	 * Constructor.
	 *
	 * @param buffer
	 *   Array of bytes for the source file contents.
	 */
	public IDLStructureBuilder(CotFiles files, byte[] buffer)
	{
		// The buffer is decoded with the platform default charset, and the source spans offset 0
		// to the decoded character length.
		String content = new String(buffer);
		this.source = new SrcFile(files, new String(buffer), 0, content.length());
	}
}
