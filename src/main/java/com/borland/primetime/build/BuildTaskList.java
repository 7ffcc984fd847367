package com.borland.primetime.build;

import java.util.LinkedList;

/**
 * The queue of the BuildTasks of a BuildProcess, run first to last.
 */
public class BuildTaskList extends LinkedList
{
}
