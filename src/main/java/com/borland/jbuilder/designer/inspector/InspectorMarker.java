package com.borland.jbuilder.designer.inspector;

/**
 * No members; the class has no content of its own.
 */
class InspectorMarker {

}
