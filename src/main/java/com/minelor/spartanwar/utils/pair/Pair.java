/*
 * Holds two values in final fields; toString gives "(first, second)", e.g. "(1, a)".
 */
package com.minelor.spartanwar.utils.pair;

public class Pair<A, B>
{
  public final A first;
  public final B second;

  public Pair(A first, B second)
  {
    this.first = first;
    this.second = second;
  }

  public String toString()
  {
    return "(" + this.first + ", " + this.second + ")";
  }
}
