/*
 * Declares an Error subclass with no members of its own.
 */
package com.borland.compiler.frontend;

public class DeepError extends Error {

}
