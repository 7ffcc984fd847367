/*
 * Defines the fixed set of build states for an entry as a type-safe enumeration, each with its own
 * rule for moving toward a target state. make asks the entry's current state to move toward a
 * target. The rule either starts one step on the entry (load, validate, list, check,
 * prepareRebuild or compile) and reports it as done, reports that no step was taken, or rejects
 * the request, which make turns into an error. Ordinals follow declaration order, so states can be
 * compared and ranked.
 */
package com.borland.javamaker;

public abstract class BuildState
  implements Comparable
{
  /**
   * A request for LIST, CHANGED or COMPLETE starts with load; any other target, such as NEW ->
   * LOADED, is an error.
   */
  public static final BuildState NEW = new BuildState("NEW", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.CHANGED) || (y == BuildState.COMPLETE)) {
        x.load();
        return 0;
      }
      return 2;
    }
  };
  /**
   * LOADING, LISTING, CHECKING and COMPILING take no step: they report unchanged for the targets
   * they accept and an error for the rest, and LOADING and LISTING accept only LIST.
   */
  public static final BuildState LOADING = new BuildState("LOADING", null) {
    public int transition(BuildEntry x, BuildState y) {
      if (y == BuildState.LIST)
        return 1;
      return 2;
    }
  };
  public static final BuildState LOADED = new BuildState("LOADED", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.CHANGED) || (y == BuildState.COMPLETE)) {
        x.validate();
        return 0;
      }
      return 2;
    }
  };
  public static final BuildState INVALID = new BuildState("INVALID", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.CHANGED) || (y == BuildState.COMPLETE)) {
        x.list();
        return 0;
      }
      return 2;
    }
  };
  public static final BuildState LISTING = new BuildState("LISTING", null) {
    public int transition(BuildEntry x, BuildState y) {
      if (y == BuildState.LIST)
        return 1;
      return 2;
    }
  };
  /**
   * From LIST, COMPLETE calls check while CHANGED calls prepareRebuild; a request for LIST itself
   * is answered by make before this rule runs.
   */
  public static final BuildState LIST = new BuildState("LIST", null) {
    public int transition(BuildEntry x, BuildState y) {
      if (y == BuildState.COMPLETE) {
        x.check();
        return 0;
      }
      if (y == BuildState.CHANGED) {
        x.prepareRebuild();
        return 0;
      }
      return 2;
    }
  };
  public static final BuildState CHECKING = new BuildState("CHECKING", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.CHANGED) || (y == BuildState.COMPLETE))
        return 1;
      return 2;
    }
  };
  /**
   * Being CHANGED already satisfies LIST and CHANGED; only COMPLETE starts a step, compile.
   */
  public static final BuildState CHANGED = new BuildState("CHANGED", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.CHANGED))
        return 1;
      if (y == BuildState.COMPLETE) {
        x.compile();
        return 0;
      }
      return 2;
    }
  };
  public static final BuildState COMPILING = new BuildState("COMPILING", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.CHANGED) || (y == BuildState.COMPLETE))
        return 1;
      return 2;
    }
  };
  /**
   * COMPLETE and ERROR both treat LIST and COMPLETE as satisfied and answer CHANGED with
   * prepareRebuild.
   */
  public static final BuildState COMPLETE = new BuildState("COMPLETE", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.COMPLETE))
        return 1;
      if (y == BuildState.CHANGED) {
        x.prepareRebuild();
        return 0;
      }
      return 2;
    }
  };
  public static final BuildState ERROR = new BuildState("ERROR", null) {
    public int transition(BuildEntry x, BuildState y) {
      if ((y == BuildState.LIST) || (y == BuildState.COMPLETE))
        return 1;
      if (y == BuildState.CHANGED) {
        x.prepareRebuild();
        return 0;
      }
      return 2;
    }
  };
  private final String name;
  /**
   * nextOrdinal has no initializer, so static initialization never resets it after the constants
   * run: NEW gets 0, LOADING 1 and so on up to ERROR at 10.
   */
  private final int ordinal = nextOrdinal++;
  private static int nextOrdinal;
  static final int TRANSITION_ERROR = 2;
  static final int TRANSITION_UNCHANGED = 1;
  static final int TRANSITION_DONE = 0;
  
  BuildState(String name, AccessMarker marker) { this(name); }
  
  interface AccessMarker {}
  
  public boolean make(BuildEntry x, BuildState y) {
    // Asking for the current state is a no-op that never reaches transition.
    if (y == this) return false;
    switch (transition(x, y)) {
    case 0: 
      return true;
    case 1: 
      return false;
    }
    // Any result other than 0 or 1 ends here, with a message of the entry's string followed by,
    // for example, ":NEW -> LOADED".
    throw new NestedError(x.toString() + ":" + describeTransition(y));
  }
  
  // Returns TRANSITION_DONE, TRANSITION_UNCHANGED or TRANSITION_ERROR.
  public abstract int transition(BuildEntry entry, BuildState state);
  
  private String describeTransition(BuildState y) {
    return toString() + " -> " + y.toString();
  }
  
  public int compareTo(Object that) {
    // The subtraction cannot overflow because ordinals stay between 0 and 10.
    return ordinal - ((BuildState) that).ordinal;
  }
  
  public int intValue() { return ordinal; }
  
  public String toString() {
    return name;
  }
  
  private BuildState(String stateName) {
    name = stateName;
  }
}
