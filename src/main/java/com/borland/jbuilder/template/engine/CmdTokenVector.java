/*
 * Holds an ordered list of CmdToken objects, filled from a TemplateTokenizer by tokenize, added
 * one at a time, or copied from another vector. The backing Vector stays null until needed; size
 * and getToken treat null as empty, while removeElement, setElementAt and elementAt use it
 * directly and need it created first. Lookups return the first matching index or -1.
 */
package com.borland.jbuilder.template.engine;

import java.util.NoSuchElementException;
import java.util.Vector;

public
class CmdTokenVector
{
    Vector elements;
    /**
     * Set only by the tokenizer constructor; the other forms leave it null, so their tokenize
     * returns false.
     */
    TemplateTokenizer source;

    public
    void
    removeAllElements( )
        {
        if ( elements != null )
            {
            elements.removeAllElements( );
            }
        }

    public
    void
    removeElement( final com.borland.jbuilder.template.engine.CmdToken token )
        {
        elements.removeElement( token );
        }

    public
    void
    setElementAt( final com.borland.jbuilder.template.engine.CmdToken token,
                  final int index )
        {
        elements.setElementAt( token,
                               index );
        }

    public
    CmdToken
    elementAt( final int index )
        {
        return (CmdToken) elements.elementAt( index );
        }

    public
    void
    addElement( final com.borland.jbuilder.template.engine.CmdToken newElement )
        {
        if (elements == null)
            {
            // Created on the first add, so an unused vector holds no list.
            elements = new Vector(20);
            }

        elements.addElement( newElement );
        }

    public
    int
    size( )
        {
        return (elements != null) ? elements.size() : 0;
        }

    public
    int
    findGroupIndex( final int group )
        {
        int i, n;

        n = -1;

    // Returns the first match: groups 3, 5, 5 searched for 5 give 1.
    LabelA:
        for ( i = 0; i < size( ); i++ )
            {
            if ( getToken( i ).getGroup( ) == group )
                {
                n = i;
                break LabelA;
                }
            }

        return n;
        }

    public
    int
    findIdIndex( final int start,
                 final int id )
        {
        int i;

        // Scanning from start lets a caller step past an earlier match; a start at or past size
        // returns -1.
        for ( i = start; i < size( ); i++ )
            {
            if ( getToken( i ).getId( ) == id )
                {
                return i;
                }
            }

        return -1;
        }

    public
    int
    findIdIndex( final int id )
        {
        int i, n;

        n = -1;

    LabelA:
        for ( i = 0; i < size( ); i++ )
            {
            if ( getToken( i ).getId( ) == id )
                {
                n = i;
                break LabelA;
                }
            }

        return n;
        }

    public
    CmdToken
    getTokenMustBe( final int index,
                    final int id )
        {
        CmdToken token;

        token = getToken( index );

        if ( token.getId( ) != id )
            {
            throw new NoSuchElementException( );
            }

        return token;
        }

    public
    CmdToken
    getToken( final int index )
        {
        // An index at or past size, or any index when empty, throws NoSuchElementException; a
        // negative index passes this test and fails inside Vector instead.
        if ( elements != null &&
             elements.size( ) > index )
            {
            return (CmdToken) elements.elementAt( index );
            }

        throw new NoSuchElementException( );
        }

    public
    boolean
    tokenize( )
        {
        if ( source != null )
            {
            // Each call replaces the list with a new Vector, dropping earlier and added tokens
            // before the source fills it.
            elements = new Vector( );
            source.tokenize( elements );
            return true;
            }

        return false;
        }

    public
                    CmdTokenVector( final com.borland.jbuilder.template.engine.CmdTokenVector procToks )
        {
        int i, n;

        // The copy has no source, and when procToks is empty its list stays null.
        source = null;

        if ( ( n = procToks.size( ) ) > 0 )
            {
            elements = new Vector( n );

            for ( i = 0; i < n; i++ )
                {
                // Copies references only, so both vectors share the same CmdToken objects.
                elements.addElement( procToks.elementAt( i ) );
                }
            }
        }

    public
                    CmdTokenVector( final TemplateTokenizer source )
        {
        super( );

        this.source = source;
        elements = null;
        }

    public
                    CmdTokenVector( )
        {
        this.source = null;
        elements = null;
        }
}
