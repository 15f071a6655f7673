package com.minelor.spartanwar.utils.pair;

/**
 * Immutable holder of two references. Either may be null, and toString then prints "null".
 */
public class Pair<A, B>
{
  public final A first;
  public final B second;

  public Pair(A paramA, B paramB)
  {
    this.first = paramA;
    this.second = paramB;
  }

  public String toString()
  {
    return "(" + this.first + ", " + this.second + ")";
  }
}
