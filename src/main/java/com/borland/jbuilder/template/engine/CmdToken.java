/*
 * Holds one template command token with its id, group, lexeme, string value and optional
 * IdlObject, and can split its own value into tokens. tokenize strips a leading "ELSE IF " and
 * then "IF ", hands the rest to the tokenizer once, and returns a fresh copy of the cached list on
 * each call.
 */
package com.borland.jbuilder.template.engine;

import java.util.NoSuchElementException;

public
class CmdToken
{
    private String                      lexeme;
    private String                      value;
    private IdlObject                   objectValue;
    private int                         group;
    private int                         id;
    /**
     * Null until a tokenize call yields at least one token.
     */
    private CmdTokenVector cachedTokens;

    private static final String         ifPrefix = "IF ";
    private static final String         elseIfPrefix = "ELSE IF ";


    public
    CmdTokenVector
    tokenize( final com.borland.jbuilder.template.engine.CommandTokenizer tokenizer )
        {
        String str;

        if ( cachedTokens == null )
            {
            str = getValue( );

            // Checked in this order, so "ELSE IF x > 1" and "IF x > 1" both leave "x > 1"; value
            // must be set, since a null value fails here.
            if ( str.startsWith( elseIfPrefix ) )
                {
                str = str.substring( elseIfPrefix.length( ) );
                }
            if ( str.startsWith( ifPrefix ) )
                {
                str = str.substring( ifPrefix.length( ) );
                }
            // An empty remainder returns null without caching, so it is rechecked on every call.
            if ( str.length( ) == 0 )
                {
                return null;
                }

            tokenizer.setInput( str );
            cachedTokens = new CmdTokenVector( tokenizer );

            // A failed or empty parse is not cached, so the next call tries the tokenizer again.
            if ( cachedTokens.tokenize( ) == false ||
                 cachedTokens.size( ) == 0 )
                {
                cachedTokens = null;
                return null;
                }
            }

        // Callers get a new vector over the same token objects, so removing entries leaves the
        // cache intact; later calls ignore the tokenizer argument.
        return new CmdTokenVector( cachedTokens );
        }

    public
    void
    mustBe( final int id )
        {
        if ( getId( ) != id )
            {
            throw new NoSuchElementException( );
            }
        }

    public
    String
    toString( )
        {
        String str;

        str = getLexeme( );

        // Negative ids also show the value: lexeme "name", id -1, value "foo" gives "name: foo".
        if ( getId( ) < 0 )
            {
            str = str + ": " + getValue( );
            }

        return str;
        }

    public
    IdlObject
    getObjectValue( )
        {
        return objectValue;
        }

    public
    void
    setObjectValue( final IdlObject objectValue )
        {
        this.objectValue = objectValue;
        }

    public
    int
    getIntegerValue( )
        {
        // Parses the stored string, so setIntegerValue(42) reads back 42; a null or non-numeric
        // value throws NumberFormatException.
        return Integer.valueOf( value );
        }

    public
    void
    setIntegerValue( final int intValue )
        {
        value = String.valueOf( intValue );
        }

    public
    String
    getValue( )
        {
        return value;
        }

    public
    void
    setValue( final String value )
        {
        this.value = value;
        }

    public
    String
    getLexeme( )
        {
        return lexeme;
        }

    void
    setLexeme( final String lexeme )
        {
        this.lexeme = lexeme;
        }

    int
    getGroup( )
        {
        return group;
        }

    void
    setGroup( final int group )
        {
        this.group = group;
        }

    int
    getId( )
        {
        return id;
        }

    void
    setId( final int id )
        {
        this.id = id;
        }

    public
                    CmdToken( final int id,
                              final int group,
                              final String name )
        {
        super( );

        setId( id );
        setGroup( group );
        setLexeme( name );
        setObjectValue( null );
        cachedTokens = null;
        }

    /**
     * Leaves group 0, an empty lexeme and a null value.
     */
    public
                    CmdToken( final int id )
        {
        super( );

        setId( id );
        setGroup( 0 );
        setLexeme( "" );
        setObjectValue( null );
        cachedTokens = null;
        }
}
