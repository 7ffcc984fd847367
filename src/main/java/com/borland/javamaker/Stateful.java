package com.borland.javamaker;

/**
 * States of an entry in the build graph. <code>make(target)</code> drives the entry
 * from its current state towards the target state; the target is shifted by
 * TARGET_SHIFT and combined with the current state to select the next transition.
 */
interface Stateful {

    /** Initial state */
    int NEW = 0;

    /** Intermediate state */
    int LOADING  = 1;

    int LOADED = 2;

    int INVALID = 3;

    /** Intermediate state */
    int LISTING = 4;
    int LIST = 5;

    /** Intermediate state */
    int CHECKING = 6;

    int CHANGED = 7;

    /** Intermediate state */
    int COMPILING = 8;

    int COMPLETE = 9;

    int S_ERROR = 10;

    /** bits used to shift for state jump targets */
    int TARGET_SHIFT = 4;

    /**
     * A state fits in the low four bits, so state | target selects a unique transition; states
     * must stay below 16.
     */
    int TO_NEW      = NEW       << TARGET_SHIFT; // 0x00
    int TO_LIST    = LIST   << TARGET_SHIFT; // 0x50
    int TO_CHANGED = CHANGED   << TARGET_SHIFT; // 0x70
    int TO_COMPLETE = COMPLETE  << TARGET_SHIFT; // 0x90

    void make(int target);

    boolean hasChanged();

    String getReason();

    String getName();


}
