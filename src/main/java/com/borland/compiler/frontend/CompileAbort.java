/*
 * An Error subclass that adds no state, so it carries no message.
 */
package com.borland.compiler.frontend;

class CompileAbort extends Error {
}
