/*
 * Parses an enum declaration into tokens and SrcEnumConstant children, and edits its list of
 * enumerators. elementParse stores the keyword, name, braces, commas and constants as children and
 * counts the constants. addMember and removeMember keep that count in step. Lookups walk the
 * children with SrcChildIterator filtered to CotMember, and each edit marks the element modified
 * and fires a file event.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotEnumDef;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;

import java.util.Iterator;

/**
 * Represents an enum type declaration and its enumerators with
 * their comma separators.
 * For low level use only.
 */
class SrcEnumDecl extends SrcScopedType implements CotEnumDef
{
	/**
	 * Number of constants among the children; zero makes addMember use insertElementLine for the
	 * first enumerator.
	 */
	int memberCount;

	protected void elementParse() throws SrcParseException
	{
		memberCount = 0;
		advanceChar();
		tokenText = readNextToken();
		expectKeyword("enum");
		elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
		
		tokenText = readTokenStored(true);
		nameNode = new NameIdentifier(this, text, tokenStart, parsePos-1);
		elements.add(nameNode);
		tokenText = readNextToken();
		expectKeyword("{");
		elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
		
		// Reads tokens until the closing brace, and any token that is neither brace nor comma
		// becomes a constant; for {A, B} the children after the open brace are A, comma, B and
		// brace, with memberCount ending at 2.
		for (;;)
		{
			tokenText = readTokenStored(true);
			tokenType = tokenTypeOf(tokenText);
			if (tokenType == M_RBRACE)
			{
				elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
				break;
			}
			else if (tokenType == M_COMMA)
				elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
			else
			{
				elements.add(new SrcEnumConstant(this, text, tokenStart, parsePos-1));
				memberCount++;
			}
		}
	}

	public boolean isEnum()
	{
		return true;
	}
	
	public void removeEnumerator(CotMember enumMember)
	{
		removeMember(enumMember);
	}
	
	public CotMemberDef addEnumerator(CotMarker beforeItem, boolean insertBefore, String memberName)
	{
		// Enum constants have no type, so addMember gets a null type name.
		return addMember(beforeItem, insertBefore, null, memberName);
	}

	public void removeMember(CotMember classMember)
	{
		// The count drops, and MEMBER_REMOVED fires, only when the element and its separator were
		// removed.
		if (parse() && removeElementWithSeparator((SrcElement)classMember))
		{
			memberCount--;
			setModified();
			getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, classMember);
		}
	}

	public CotMemberDef addMember(CotMarker beforeItem, boolean insertBefore, String typeName, String memberName)
	{
		if (parse())
		{
			SrcEnumConstant member = new SrcEnumConstant(this, memberName);
			// The first enumerator is placed with insertElementLine and this declaration's indent;
			// later ones use insertElement.
			if (memberCount == 0)
				insertElementLine(beforeItem, insertBefore, false, 1, 1, CotCodeGen.getIndentWhitespace(getIndentLevel()), "", member);
			else
				insertElement(beforeItem, insertBefore, true, false, 1, 1, member);
			setModified();
			memberCount++;
			getSrcFile().fire(CotFileEvent.MEMBER_ADDED, member);
			return member;
		}
		else
			return null;
	}

	public CotMember getMember(String name)
	{
		return getDeclaredMember(name);
	}

	public CotMember[] getMembers()
	{
		return getDeclaredMembers();
	}
	
	static Class memberClass;
	
	public CotMember getDeclaredMember(String name)
	{
		if (parse())
		{
			// The filter class is loaded once and cached in the static memberClass; children that
			// are not CotMember, such as brace tokens, are skipped, and the first equal name wins,
			// so name must be non-null.
			Iterator members = new SrcChildIterator(this, (memberClass != null) ? memberClass :
				(memberClass = classForName("com.borland.jbuilder.cot.CotMember")));
			while (members.hasNext())
			{
				CotMember member = (CotMember)members.next();
				if (name.equals(member.getName()))
					return member;
			}
		}
		return null;
	}

	public CotMember[] getDeclaredMembers()
	{
		if (parse())
		{
			return (CotMember[])(new SrcChildIterator(this, (memberClass != null) ? memberClass :
				(memberClass = classForName("com.borland.jbuilder.cot.CotMember")))).getArray();
		}
		else
			return new CotMember[0];
	}
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	SrcEnumDecl(SrcElement owner, String simpleCaption)
	{
		// New text is generated from the keyword, the name and braces indented for the owner's
		// level, or level 0 with no owner.
		super(owner, "enum "+simpleCaption+CotCodeGen.getIndentedBraces((owner==null)?0:owner.getIndentLevel()));
		addIndentLevel();
	}

	SrcEnumDecl(SrcElement owner, String text, int startOff, int endOff)
	{
		super(owner, text, startOff, endOff);
		addIndentLevel();
	}
}
