/*
 * Adapts the BMP entity generator for EJB 1.0: isEjb10 reports true, and each add hook takes its
 * target ejbStore, ejbLoad, ejbRemove or ejbCreate method (and, for load, the bean source file)
 * from getJotInfo(). It passes these to the inherited overload with null as the other argument.
 * The same method is returned as the marker for the next step.
 */
package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotStatement;

public class Bmp10EntityBeanGenerator extends BmpEntityBeanGenerator
{
    public boolean isEjb10()
    {
        return true;
    }

    public JotMarker addStoreToBmpBean( JotMarker marker )  throws Exception
    {
        addStoreToBmpBean( getJotInfo().getEjbStoreMethod(),
            null );
        return getJotInfo().getEjbStoreMethod();
    }

    public JotMarker addLoadToBmpBean( JotMarker marker )  throws Exception
    {
        addLoadToBmpBean( getJotInfo().getEjbLoadMethod(),
            getJotInfo().getEjbSrcFile(),
            null );
        return getJotInfo().getEjbLoadMethod();
    }

    public JotMarker addRemoveToBmpBean( JotMarker marker )  throws Exception
    {
        addRemoveToBmpBean( getJotInfo().getEjbRemoveMethod(),
            null );
        return getJotInfo().getEjbRemoveMethod();
    }

    public void addNecessaryImportsToBmpBean()  throws Exception
    {
        addNecessaryImportsToBmpBean( getJotInfo().getEjbSrcFile() );
    }

    public JotMarker addCreateToBmpBean()  throws Exception
    {
        JotMethodSource srcMethod = getJotInfo().getEjbCreateMethod();
        int stmtCount = srcMethod.getCodeBlock().getStatements().length;
        JotStatement prevStmt = srcMethod.getCodeBlock().getStatements()[ stmtCount - 1];

        // The last statement is the placeholder return, which is removed, so ejbCreate needs at
        // least two statements here.
        srcMethod.getCodeBlock().removeStatement( prevStmt );
        // stmtCount was taken before the removal, so index stmtCount - 2 is now the last
        // statement; with three statements [a, b, return], return is dropped and the create code
        // is placed after b.
        prevStmt = srcMethod.getCodeBlock().getStatements()[ stmtCount - 2];
        addCreateToBmpBean( srcMethod, // ejbCreate method in bmp bean
            null,
            prevStmt
        );
        return getJotInfo().getEjbCreateMethod();
    }
}
