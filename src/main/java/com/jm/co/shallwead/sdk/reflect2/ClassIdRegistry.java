/*
 * Maps each Class to an integer id through a static table of id/class pairs: setTable installs the
 * table and idFor scans it.
 */
package com.jm.co.shallwead.sdk.reflect2;

public final class ClassIdRegistry
{
  private int id;
  private Class type;

  public ClassIdRegistry(int id, Class cls)
  {
    this.id = id;
    this.type = cls;
  }

  private static ClassIdRegistry[] table = null;

  public static void setTable(ClassIdRegistry[] t)
  {
    table = t;
  }

  public static int idFor(Class cls)
  {
    // A linear scan returns the first matching entry's id, and setTable must run first.
    for (ClassIdRegistry e : table) {
      if (e.type.equals(cls)) {
        return e.id;
      }
    }
    throw new IllegalArgumentException("Invalid SMM Class: " + cls);
  }
}
