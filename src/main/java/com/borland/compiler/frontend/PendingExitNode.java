package com.borland.compiler.frontend;

//
// Class PendingExitNode - list node
//  for pending exit trees
//
class PendingExitNode {
  PendingExitNode next; 
  AST node; // used for TRY, SYNCHRONIZED

  // Class PendingExitNode constructor
  PendingExitNode(AST node, PendingExitNode next) {
    this.node =  node;
    this.next =  next;
  }
}
