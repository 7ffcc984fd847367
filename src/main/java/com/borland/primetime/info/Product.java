package com.borland.primetime.info;

/**
	A Product is essentially an arbitrary set of name/value pairs with a primary key
	in it.
*/

public class Product extends Info {

  private int id;

  public int getId() { return id; }

  /**
   * The id never changes, since InfoStore maps products by it.
   */
  public Product(int _id) {
    id = _id;
  }

}
