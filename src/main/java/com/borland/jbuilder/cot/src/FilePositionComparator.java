package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotMarker;

import java.util.Comparator;

/**
 * Compares two CotMarker objects by their file positions.
 */
class FilePositionComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		// Both arguments must be CotMarkers. The order is the one their file positions' compare
		// gives.
		return ((CotMarker)a).getFilePosition().compare(((CotMarker)b).getFilePosition());
	}
}
