/*
 * Cache key that is equal for the same name and size; its hash is the name's hash times 31 plus
 * the size.
 */
package com.caldetor.livechess.ui.icons;

/**
 * Cache key of IconFactory: icon name and size.
 */
class IconKey
{
  private String name;
  private int    size;

  public IconKey(String name,int size)
  {
    this.name = name;
    this.size = size;
  }

  public int hashCode()
  {
    // A null name would throw NullPointerException here and in equals.
    return name.hashCode()*31+size;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof IconKey)
    {
      IconKey k = (IconKey) obj;
      return k.size==size && k.name.equals(name);
    }
    return false;
  }
}
