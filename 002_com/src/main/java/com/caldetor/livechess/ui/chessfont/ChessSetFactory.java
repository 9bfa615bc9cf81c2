/*
 * Loads a TrueType chess set from a .ttf resource stored next to this class and falls back to the
 * current chess set when the resource is missing or cannot be read. The two overloads follow the
 * same path, and the second also hands a map string to the set. The stream is closed in a finally
 * block whether or not the set was built, and any error is reported rather than thrown.
 */
package com.caldetor.livechess.ui.chessfont;

import com.teldador.chess.swing.chessset.ChessSet;
import com.teldador.chess.swing.chessset.TrueTypeChessSet;
import com.caldetor.util.exception.ExceptionReport;

import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

public class ChessSetFactory
{
  /**
   * Resource path of this package with a slash at each end. For package
   * com.caldetor.livechess.ui.chessfont, name "x" resolves to
   * "/com/caldetor/livechess/ui/chessfont/x.ttf".
   */
  private static String  pkgname = "/"+ChessSetFactory.class.getPackage().getName().replace('.','/')+ "/";
  
  public static ChessSet get(String name)
  {
    InputStream is = ChessSetFactory.class.getResourceAsStream(pkgname+name+".ttf");
    if (is != null)
    {
      try
      {
        return new TrueTypeChessSet(is);
      }
      catch (FontFormatException e)
      {
        ExceptionReport.caught(e);
      }
      catch (IOException e)
      {
        ExceptionReport.caught(e);
      }
      finally
      {
        try { is.close(); } catch (IOException e) { ExceptionReport.caught(e); }
      }
    }
    // Reached when the resource is absent or building the set failed, since caught exceptions are
    // only reported.
    return ChessSet.current();
  }
  public static ChessSet get(String name, String map)
  {
    InputStream is = ChessSetFactory.class.getResourceAsStream(pkgname+name+".ttf");
    if (is != null)
    {
      try
      {
        return new TrueTypeChessSet(is, map);
      }
      catch (FontFormatException e)
      {
        ExceptionReport.caught(e);
      }
      catch (IOException e)
      {
        ExceptionReport.caught(e);
      }
      finally
      {
        try { is.close(); } catch (IOException e) { ExceptionReport.caught(e); }
      }
    }
    // Same fallback as the single-argument overload, so the map is ignored when the font cannot be
    // loaded.
    return ChessSet.current();
    
  }
  
  
 }
