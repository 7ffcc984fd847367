package com.borland.primetime.node;

/** Tagging interface for nodes that contain other nodes.
 */
public interface NodeContainer
{
}
