package com.borland.jbuilder.cot.src;

import java.util.List;

/**
 * Class to hold data about cases in a switch block
 *
 */
class CaseData
{
    /**
     * Positions and skipped whitespace for one case; the label argument is not stored.
     */
    public int start;
    public int end;
    public List whitespace;

    public CaseData(SrcCaseLabel caseLabel, int start, int end, List whitespace)
    {
        this.start = start;
        this.end = end;
        this.whitespace = whitespace;
    }
}
