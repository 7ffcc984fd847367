package com.borland.jbuilder.paths;

/**
 * <p>
 * Returns collections of JDKs and libraries.
 * </p>
 */
public interface PathSetCollectionProvider
{
	/**
	 * <p>
	 * Returns collection objects.
	 * </p>
	 */
	PathSetCollection[] getPathSetCollections();
}
