package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;

//
// SrcThrowsList lists classes that a method throws
//
class SrcThrowsList extends SrcTypeList
{
    static final String THROWS_KEYWORD = "throws";

    SrcThrowsList(SrcSimpleElement parent, AST[] throwsList)
    {
        super(58, parent, throwsList, THROWS_KEYWORD);
    }

    // Constructor used when there is no AST node.
    SrcThrowsList(SrcSimpleElement parent)
    {
        super(58, parent, THROWS_KEYWORD);
    }
}
