/*
 * Captures a MemberPopup and an index at construction and, when run, calls selectPopup with that
 * index, so the selection can be deferred.
 */
package com.borland.jbuilder.insight.java;

class MemberInsightSelectLater implements Runnable {
    MemberInsightSelectLater(MemberPopup memberPopup, int selectedIndex) {
        popup = memberPopup;
        index = selectedIndex;
    }

    public void run() {
        popup.selectPopup(index);
    }

    private final MemberPopup popup;
    private final int index;
}
