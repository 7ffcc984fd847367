/*
 * Parses a run of case and default labels in a union, together with the member that follows them,
 * and adds UnionMember elements to the parent SrcUnion. Each label becomes a CaseData holding its
 * span and the text read before it. At the first token that is not a label, the last label's
 * member is built, and each earlier label gets a member linked to it. A member whose discriminator
 * is default becomes the union's unionMember.
 */
package com.borland.jbuilder.cot.src;

import java.util.ArrayList;
import java.util.List;

/**
 * SrcCaseLabel handles case entries within union definitions
 */
final class SrcCaseLabel extends SrcContainerElement
{

  /**
   * Parses the case entries starting at the current position.
   */
  protected void elementParse() throws SrcParseException {
    ArrayList litList;
    ArrayList tempCases;
    boolean next = true;
    try {
      advanceChar();
      int startpos = parsePos - 1;

      litList = new ArrayList();

      do {
        tempCases = new ArrayList();
        // next discriminator
        tokenText = readToken(tempCases, true);
        tokenType = tokenTypeOf(tokenText);

        if (tokenType == M_CASE) {
          startpos = tokenStart;
          // The case value is skipped without being kept, up to the colon that expectKeyword then
          // checks.
          skipToDelimiter((List) null);
          expectKeyword(":");
          litList.add(new CaseData(this, startpos, parsePos - 1, tempCases));
        } else if (tokenType == M_DEFAULT) {
          startpos = tokenStart;
          tokenText = readTokenOnly(true);
          expectKeyword(":");
          litList.add(new CaseData(this, startpos, parsePos - 1, tempCases));
        } else {
          // With three labels, lastcaseidx is 2. The loop builds linked members for labels 0 and
          // 1, and currMember2 serves label 2.
          int lastcaseidx = (litList.size()) - 1;
          int uptoidx;

          // startpos still holds the start of the last label, so this member spans from that label
          // to the end of this element.
          UnionMember currMember2 = new UnionMember(this.parent, text, startpos, this.endOffset);
          for (uptoidx = 0; uptoidx < lastcaseidx; uptoidx++) {
            CaseData casedata2 = (CaseData) litList.get(uptoidx);
            UnionMember currMember1 = new UnionMember(this.parent, text, casedata2.start, casedata2.end, currMember2);
            ((SrcUnion) this.parent).addAllElements(casedata2.whitespace);
            ((SrcUnion) this.parent).add(currMember1);
            if (currMember1.getDiscriminator().equals("default")) {
              ((SrcUnion) this.parent).unionMember = currMember1;
            }
          }
          ((SrcUnion) this.parent).addAllElements(((CaseData) litList.get(litList.size() - 1)).whitespace);
          ((SrcUnion) this.parent).add(currMember2);
          if (currMember2.getDiscriminator().equals("default")) {
            ((SrcUnion) this.parent).unionMember = currMember2;
          }
          next = false;
        }
        // Reaching end of input stops the loop even right after a label.
        if (curChar == -1) {
          next = false;
        }
      } while (next);
    } catch (SrcParseException e) {
      // Parse errors propagate. Any other Throwable is printed and ends parsing.
      throw e;
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Constructs an <code>SrcCaseLabel</code> instance.
   *
   * @param text the text of the case
   */
  SrcCaseLabel(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }
}
