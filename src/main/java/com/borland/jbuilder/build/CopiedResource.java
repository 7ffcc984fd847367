package com.borland.jbuilder.build;

/**
 * Marks a kind of file node whose files are resources: the build copies them to the output path
 * beside the classes (see ResourceBuilder.ResourceFinder).
 */
public interface CopiedResource {
}
