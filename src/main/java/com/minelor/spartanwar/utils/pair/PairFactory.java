/*
 * Builds a Pair with type arguments inferred from the call, e.g. create(1, "a").
 */
package com.minelor.spartanwar.utils.pair;

public class PairFactory
{
  public static <A, B> Pair<A, B> create(A first, B second)
  {
    return new Pair<A, B>(first, second);
  }
}
