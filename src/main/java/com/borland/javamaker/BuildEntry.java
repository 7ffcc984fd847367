/*
 * Abstract base for entries of the build graph, driven by make(target). It combines the current
 * state with the shifted target to pick one step (load, validate, list, check, prepareRebuild or
 * compile), which the subclass implements and which must move the state on. It loops until a
 * combination that returns is reached. The project's buildCanceled flag stops the loop for every
 * entry of that project. hasChanged and getSignature first bring the entry to LIST, while
 * anyChanged and makeAll apply the same calls across collections of Stateful entries.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.DeepError;

import java.util.Collection;

/**
 * Base class of the entries that take part in the build state machine.
 */
abstract class BuildEntry extends NamedEntry implements Stateful {

    static boolean traceFlag;

    static final boolean enabled = true;

    /** The current state on the DAG */
    protected int state;

    /** The signature of this node when it was last checked and found to be in sync */
    protected int signature;

    /** Signature compared against currentCacheSignature() */
    protected int cacheSignature;

    /** Owning project */
    protected ProjectEntry project;

    /** The reason for a change or state */
    protected String reason;

    /**
     * Entries start in NEW, so the first make call to LIST, CHANGED or COMPLETE runs load().
     */
    BuildEntry(ProjectEntry project, String name) {
        super(name);
        this.project = project;
        state = NEW;
    }

    BuildEntry(ProjectEntry project, InflateReader reader) {
        super(reader);
        this.project = project;
        state = NEW;
    }

    void readFrom(InflateReader reader) {
        super.readFrom(reader);
    }

    void writeTo(DeflateWriter writer) {
        super.writeTo(writer);
    }

    protected abstract void compile();

    protected abstract void check();

    /**
     * Only moves the state; overrides call this first and then mark related entries.
     */
    void prepareRebuild() {
        state = CHANGED;
    }

    protected abstract void list();

    protected abstract void validate();

    protected abstract void load();

    /**
     * Returns true if any entry of the collection has changed, taking over its reason.
     */
    boolean anyChanged(Collection c) {
        // The array is typed Stateful, so a collection element that does not implement Stateful
        // makes toArray throw. An empty collection returns false, and the first changed element
        // wins and supplies the reason.
        Stateful i[] = (Stateful[])c.toArray(new Stateful[c.size()]);
        for (int j = 0; j < i.length; ++j) {
            if (i[j].hasChanged()) {
                reason = i[j].getReason();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if this entry has changed; a listed entry is checked first.
     */
    public boolean hasChanged() {
        // make(LIST) returns at once from LOADING or LISTING, so those states fall through to the
        // default branch below and throw.
        make(LIST);
        switch (state) {
            case LIST:
                // check() leaves the state as CHANGED or COMPLETE, which decides the answer.
                check();
                return state == CHANGED;

            // An entry reached again while its own check() is running counts as unchanged.
            case CHECKING:
            case COMPLETE:
            case S_ERROR:
                return false;
            case CHANGED:
            case COMPILING:
                return true;
            default:
                throw new NestedError("hasChanged(" + this + ", " + stateToString(state) + ")");
        }
    }

    abstract boolean isSignatureChanged(int signature);

    void makeAll(Collection c, int state) {
        Stateful e[] = (Stateful[])c.toArray(new Stateful[c.size()]);
        for (int j = 0; j < e.length; ++j) {
            e[j].make(state);
        }
    }

    /**
     * Drives this entry towards the target state.
     */
    public void make(int target) {

        // Returning here skips the indentation bookkeeping and the try block.
        if (state == target) {
            return;
        }

        int mark = Debug.indentationLevel;
        // States are below 16, so OR-ing them with the target shifted by 4 never collides. For
        // example, CHANGED (7) with target COMPLETE gives 0x90 | 7 = 0x97, the CHANGED |
        // TO_COMPLETE case, which runs compile().
        int shiftedTarget = target << TARGET_SHIFT;
        int previous = state;
        try {
            // Each pass performs one step; a step that left the state unchanged would select the
            // same case again. Cancellation ends the loop quietly, leaving the state where it was.
            while (!project.buildCanceled) {
                previous = state;
                switch (state | shiftedTarget) {
                    case COMPLETE | TO_NEW:
                    case S_ERROR | TO_NEW:
                        validate();
                        // If the cache signature still matches, validate() sets LIST, and the
                        // previous state is restored so the entry stays as it was.
                        if (state == LIST) {
                            state = previous;
                            return;
                        }
                        break;
                    case NEW | TO_LIST:
                    case NEW | TO_CHANGED:
                    case NEW | TO_COMPLETE:
                        load();
                        break;
                    // The state is at or past the target, or is an intermediate state reached
                    // again during its own step, so there is nothing to do.
                    case LOADING | TO_LIST:
                    case LISTING | TO_LIST:
                    case LIST | TO_LIST:
                    case CHECKING | TO_LIST:
                    case CHANGED | TO_LIST:
                    case COMPILING | TO_LIST:
                    case COMPLETE | TO_LIST:
                    case S_ERROR | TO_LIST:
                    case CHECKING | TO_CHANGED:
                    case CHANGED | TO_CHANGED:
                    case COMPILING | TO_CHANGED:
                    case CHECKING | TO_COMPLETE:
                    case COMPILING | TO_COMPLETE:
                    case COMPLETE | TO_COMPLETE:
                    case S_ERROR | TO_COMPLETE:
                        return;
                    // From NEW the path to COMPLETE is load, then validate (LIST or INVALID), then
                    // list for INVALID, then check, then compile if CHANGED.
                    case LOADED | TO_LIST:
                    case LOADED | TO_CHANGED:
                    case LOADED | TO_COMPLETE:
                        validate();
                        break;
                    case INVALID | TO_LIST:
                    case INVALID | TO_CHANGED:
                    case INVALID | TO_COMPLETE:
                        list();
                        break;
                    // Asking for more than LIST while the entry is still loading or listing cannot
                    // be satisfied.
                    case LOADING | TO_CHANGED:
                    case LOADING | TO_COMPLETE:
                        throw new NestedError(toString() + ":" + transitionToString(state, target));
                    case LISTING | TO_CHANGED:
                    case LISTING | TO_COMPLETE:
                        throw new NestedError(toString() + ":" + transitionToString(state, target));
                    case LIST | TO_CHANGED:
                    case COMPLETE | TO_CHANGED:
                    case S_ERROR | TO_CHANGED:
                        prepareRebuild();
                        break;
                    case LIST | TO_COMPLETE:
                        check();
                        break;
                    case CHANGED | TO_COMPLETE:
                        compile();
                        break;
                    default:
                        throw new NestedError(toString() + ":" + transitionToString(state, target));
                }
            }
        } catch (DeepError err) {
            // The state is restored so the failed step can run again, and the whole build is
            // canceled; other throwables pass through without either effect.
            state = previous;
            project.buildCanceled = true;
            throw err;
        } catch (NestedError err) {
            state = previous;
            project.buildCanceled = true;
            throw err;
        } finally {
            // Runs on every exit, including the early return and exceptions.
            Debug.indentationLevel = mark;
        }
    }

    protected abstract int currentCacheSignature();

    public String getReason() {
        return reason;
    }

    String getKey() {
        return getName();
    }

    int getSignature() {
        // Brings the entry to LIST first, so a listed or loaded signature is returned instead of
        // the initial zero.
        make(LIST);
        return signature;
    }


    protected String transitionToString(int left, int right) {
        return stateToString(left) + " -> " + stateToString(right);
    }

    protected String stateToString(int state) {
        switch (state) {
            case NEW:
                return "NEW";
            case LOADING:
                return "LOADING";
            case LOADED:
                return "LOADED";
            case INVALID:
                return "INVALID";
            case LISTING:
                return "LISTING";
            case LIST:
                return "LIST";
            case CHECKING:
                return "CHECKING";
            case CHANGED:
                return "CHANGED";
            case COMPILING:
                return "COMPILING";
            case COMPLETE:
                return "COMPLETE";
            case S_ERROR:
                return "ERROR";
            default:
                // Fallback for values outside the defined states.
                return "INVALID STATE " + state;
        }
    }

    protected boolean isTraced() {
        return Debug.isTraced(this);
    }
}
