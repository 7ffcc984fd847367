package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotDirective;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInclude;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotPragma;
import com.borland.jbuilder.cot.CotScoped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

final
/* package */ class SrcDirectiveIndex {
    /**
     * Set once SrcLocationCache.parseAll has run and never cleared here, so later changes must
     * arrive through add and remove.
     */
    boolean indexed = false; // has the file been indexed yet?
    /**
     * Cleared by add so prepare re-sorts; remove leaves it alone because deleting from a sorted
     * list keeps it sorted.
     */
    boolean sorted = false; // for re-sorting
    SrcFile file;
    ArrayList includes = new ArrayList();
    ArrayList pragmas = new ArrayList(); // prefix pragmas
    Comparator comparator;
    PragmaIndex pragmaIndex = new PragmaIndex();

    SrcDirectiveIndex(SrcFile srcFile) {
        this.file = srcFile;
        this.comparator = new FilePositionComparator();
    }

    CotDirective add(CotDirective directive) {
        if (directive instanceof CotPragma) {
            CotPragma p = (CotPragma)directive;
            int ptype = p.getPragmaType();
            if (ptype == 2) // prefix pragma
                pragmas.add(p);
            else
                pragmaIndex.addPragma(p);
        } else if (directive instanceof CotInclude) {
            includes.add(directive);
        }
        sorted = false;
        return directive;
    }

    void remove(CotDirective directive) {
        if (directive instanceof CotPragma) {
            CotPragma p = (CotPragma)directive;
            int ptype = p.getPragmaType();
            if (ptype == 2) // prefix pragma
                pragmas.remove(directive);
            else
                pragmaIndex.removePragma(p);
        } else if (directive instanceof CotInclude) {
            includes.remove(directive);
        }
    }

    void index() {
        prepare();
        pragmaIndex.indexPending();
    }

    SortedSet getScopedPragmas(CotScoped scope) {
        return getPragmaSet((CotHintContainer)scope);
    }

    SortedSet getPragmaSet(CotHintContainer scope) {
        SortedSet groupedPragmas = pragmaIndex.getSet(scope);
        return (groupedPragmas != null) ? groupedPragmas : new TreeSet();
    }

    void renameHints(CotHintContainer hc) {
        Iterator hintIterator = getPragmaSet(hc).iterator();
        while (hintIterator.hasNext()) {
            SrcPragma pragma = (SrcPragma)hintIterator.next();
            pragma.setPragmaName(CotNames.getShortPragmaName(hc));
        }
    }

    String getRepositoryId(CotScoped scope) {
        CotPragma pragma = getRepositoryIdPragma(scope);
        return (pragma != null) ? pragma.getRepositoryId() : null;
    }

    CotPragma getRepositoryIdPragma(CotScoped scope) {
        prepare();
        CotFilePosition position = ((CotMarker)scope).getFilePosition();
        Iterator priorPragmas = iteratorFrom(getScopedPragmas(scope), position);
        CotPragma idPragma = null;
        while (priorPragmas.hasNext()) {
            CotPragma pragma = (CotPragma)priorPragmas.next();
            if (pragma.getPragmaType() == 1) // ID pragma
                idPragma = pragma;
        }
        return idPragma;
    }

    String getVersion(CotScoped scope) {
        CotPragma pragma = getVersionPragma(scope);
        return (pragma != null) ? pragma.getVersion() : null;
    }

    /**
     * Same walk as getRepositoryIdPragma but for type code 3; the last match in position order
     * wins.
     */
    CotPragma getVersionPragma(CotScoped scope) {
        prepare();
        CotFilePosition position = ((CotMarker)scope).getFilePosition();
        SortedSet scopedPragmas = getScopedPragmas(scope);
        Iterator priorPragmas = iteratorFrom(scopedPragmas, position);
        CotPragma versionPragma = null;
        while (priorPragmas.hasNext()) {
            CotPragma pragma = (CotPragma)priorPragmas.next();
            int ptype = pragma.getPragmaType();
            if (ptype == 3) // version pragma
                versionPragma = pragma;
        }
        return versionPragma;
    }

    String getPrefixAt(CotMarker marker) {
        CotPragma pragma = getPragmaBefore(marker);
        return (pragma != null) ? pragma.getPrefix() : "";
    }

    CotPragma getPragmaBefore(CotMarker marker) {
        prepare();
        CotFilePosition p = marker.getFilePosition();
        CotPragma pragma = null;
        Iterator iter = pragmas.iterator();
        while (iter.hasNext()) {
            CotPragma nextPragma = (CotPragma)iter.next();
            CotFilePosition q = nextPragma.getFilePosition();
            if (p.compare(q) >= 0)
                break;
            else {
                pragma = nextPragma;
            }
        }
        return pragma;
    }

    /**
     * Matches hint names exactly and case-sensitively; because the loop runs to the end, the last
     * matching hint in position order is returned.
     */
    CotHint getHint(CotHintContainer hc, String name) {
        prepare();
        CotFilePosition position = ((CotMarker)hc).getFilePosition();
        Iterator iter = new HintIterator(iteratorFrom(getPragmaSet(hc), position));
        CotHint mostRecentHint = null;
        while (iter.hasNext()) {
            CotHint hint = (CotHint)iter.next();
            if (name.equals(hint.getName())) {
                mostRecentHint = hint;
            }
        }
        return mostRecentHint;
    }

    List getHints(CotHintContainer hc) {
        prepare();
        SortedSet pragmaSet = getPragmaSet(hc);
        CotFilePosition position = ((CotMarker)hc).getFilePosition();
        Iterator iter = new HintIterator(iteratorFrom(pragmaSet, position));
        ArrayList list = new ArrayList();
        while (iter.hasNext()) {
            list.add(iter.next());
        }
        return list;
    }

    Iterator iteratorFrom(SortedSet pragmaSet, CotFilePosition p) {
        Iterator iter = pragmaSet.iterator();
        while (iter.hasNext()) {
            CotPragma pragma = (CotPragma)iter.next();
            CotFilePosition q = pragma.getFilePosition();
            if (p.compare(q) >= 0) {
                return pragmaSet.tailSet(pragma).iterator();
            }
        }
        return iter;
    }

    /**
     * Collects includes in sorted order while p.compare(q) < 0 and stops at the first one that
     * fails, which relies on prepare having sorted the list.
     */
    List includesBefore(CotMarker marker) {
        prepare();
        CotFilePosition p = marker.getFilePosition();
        ArrayList list = new ArrayList();
        Iterator iter = includes.iterator();
        while (iter.hasNext()) {
            CotInclude include = (CotInclude)iter.next();
            CotFilePosition q = include.getFilePosition();
            if (p.compare(q) < 0) {
                list.add(include);
            } else {
                break;
            }
        }
        return list;
    }

    /**
     * Returns the live list, not a copy, so later add and remove calls show up to the caller.
     */
    List getIncludes() {
        prepare();
        return includes;
    }

    /**
     * Parsing runs before sorting so that any directives added during the parse are included in
     * the sort.
     */
    void prepare() {
        if (!indexed) {
            SrcLocationCache.parseAll(file);
            indexed = true;
        }
        if (!sorted) {
            Collections.sort(includes, comparator);
            Collections.sort(pragmas, comparator);
            sorted = true;
        }
    }

    class PragmaIndex {
        private final SrcDirectiveIndex owner = SrcDirectiveIndex.this;
        List unindexed = new LinkedList();
        Map setsByContainer = new HashMap();

        void addPragma(CotPragma pragma) {
            unindexed.add(pragma);
        }

        void removePragma(CotPragma pragma) {
            unindexed.remove(pragma);
            CotHintContainer scope = pragma.getHintContainer();
            if (scope != null) {
                Set pragmas = (SortedSet)setsByContainer.get(scope);
                if (pragmas != null) {
                    pragmas.remove(pragma);
                    if (pragmas.size() == 0)
                        setsByContainer.remove(scope);
                }
            }
        }

        void indexPending() {
            Iterator iter = unindexed.iterator();
            while (iter.hasNext()) {
                SrcPragma pragma = (SrcPragma)iter.next();
                CotHintContainer hintContainer = pragma.getHintContainer();
                if (hintContainer != null) {
                    Set set = (SortedSet)setsByContainer.get(hintContainer);
                    if (set == null) {
                        set = new TreeSet(owner.comparator);
                        setsByContainer.put(hintContainer, set);
                    }
                    set.add(pragma);
                    iter.remove();
                }
            }
        }

        SortedSet getSet(CotHintContainer scope) {
            indexPending();
            return (SortedSet)setsByContainer.get(scope);
        }

        SortedSet removeSet(CotHintContainer scope) {
            indexPending();
            return (SortedSet)setsByContainer.remove(scope);
        }
    }
}
