package com.fenvavel;

import java.util.List;

/**
 * The server's cross-promo targets, wrapped as {"products": [...]}.
 */
public class Campaign {
  private List<Product> products;

  public List<Product> getProducts() {
    return products;
  }
}
