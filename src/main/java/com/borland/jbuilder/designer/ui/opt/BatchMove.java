package com.borland.jbuilder.designer.ui.opt;

/**
 * BatchMove is an interface to batched move instructions**/

public interface BatchMove {
    /**
     * Moves are applied in array order.
     */
    public void batchMove(MoveElement[] components, boolean forceInvisibility);
}
