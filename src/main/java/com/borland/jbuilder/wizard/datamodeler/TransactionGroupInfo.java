/*
 * Keeps a name and an ordered, duplicate-free Vector of QueryInfo objects for one transaction
 * group; toString returns the name, which may be null.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.util.Vector;

public class TransactionGroupInfo {
    Vector queries = new Vector();
    String name;

    public String toString() {
        return getName();
    }

    public void normalizeQueries(Vector owner) {
        // Drops each query not found in owner; walking from the end keeps the indices of unvisited
        // entries stable as elements are removed.
        for (int n = queries.size() - 1; n >= 0; n--) {
            if (owner.contains(queries.elementAt(n)) == false) {
                queries.removeElementAt(n);
            }
        }
    }

    public QueryInfo[] getQueries() {
        // Copies into a new array, so callers can change it without touching the group.
        QueryInfo[] items = new QueryInfo[queries.size()];
        for (int n = 0; n < queries.size(); n++) {
            items[n] = (QueryInfo) queries.elementAt(n);
        }
        return items;
    }

    public boolean queryIsInTransaction(QueryInfo query) {
        return queries.contains(query);
    }

    public void dropAllQueries() {
        queries.removeAllElements();
    }

    public void dropQuery(QueryInfo query) {
        queries.removeElement(query);
    }

    public void addQuery(QueryInfo query) {
        if (!queries.contains(query)) {
            queries.addElement(query);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TransactionGroupInfo(String name) {
        this.name = name;
    }
}
