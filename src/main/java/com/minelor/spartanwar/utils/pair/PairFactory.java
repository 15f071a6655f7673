package com.minelor.spartanwar.utils.pair;

public class PairFactory
{
  /**
   * Lets the type arguments be inferred from the arguments.
   */
  public static <A, B> Pair<A, B> create(A paramA, B paramB)
  {
    return new Pair<A, B>(paramA, paramB);
  }
}
