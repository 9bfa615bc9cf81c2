/*
 * Loads icons from image resources stored next to this class, scales each one to a square of the
 * requested size and caches it by name and size. get throws when no image file matches the name.
 */
package com.caldetor.livechess.ui.icons;

import com.caldetor.common.ui.image.ImageUtility;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Image;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconFactory
{
  private static String           pkgname = "/"+IconFactory.class.getPackage().getName().replace('.','/')+ "/";
  private Map<IconKey,Icon>      icons  = new ConcurrentHashMap<IconKey,Icon>();
  
  public Icon get(String name,int size)
  {
    IconKey key = new IconKey(name, size);
    // The lookup and the put are separate steps, so concurrent misses may each create an icon, and
    // the last put is kept.
    Icon retv = icons.get(key);
    if (retv == null)
    {
      retv = create(name,size);
      if (retv == null)
        throw new IllegalArgumentException("Cannot locate Icon "+pkgname+name);
      
      icons.put(key,retv);
    }
    return retv;
  }
  
  private Icon create(String name,int size)
  {
    Image image = load(name);
    if (image == null)
      return null;
    // Both dimensions are set to size, so the result is square.
    return new ImageIcon(ImageUtility.DEFAULT.scale(image,size,size));
  }
  
  public static Image load(String name)
  {
    // Tries .png, then .gif, then .jpg; the first one found wins, and null is returned when none
    // exists.
    name = pkgname+name;
    Image retv = UICommon.loadImageFromResource(name+".png");
    if (retv != null)
      return retv;
    retv = UICommon.loadImageFromResource(name+".gif");
    if (retv != null)
      return retv;
    retv = UICommon.loadImageFromResource(name+".jpg");
    return retv;
  }

}
