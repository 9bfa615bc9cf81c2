/*
 * Chooses the chessboard square renderer once, when the class loads: wood squares if the system
 * property com.caldetor.livechess.chessboard is set to any value, otherwise colored squares with
 * the given colors. The renderer is static, so every instance, including the shared one from
 * getUiConfig, returns the same renderer.
 */
package com.caldetor.livechess.ui;

import com.teldador.chess.swing.square.ChessRenderer;
import com.teldador.chess.swing.square.ColorSquare;
import com.teldador.chess.swing.square.WoodSquare;

import java.awt.Color;
import java.io.Serializable;

public class UIConfig implements Serializable
  {
  private static final long serialVersionUID = 1L;
  
  public static UIConfig getUiConfig()
    {
    return uiConfig;
    }

  private static UIConfig uiConfig = new UIConfig();
  private static ChessRenderer square;
  
  static
    {
    if(System.getProperty("com.caldetor.livechess.chessboard") != null)
      square = new WoodSquare();
    else 
      square = new ColorSquare(
        new Color(166, 187, 217),
        new Color(232, 241, 250),
        new Color(239, 179,  76, 192));
    }
  
  public ChessRenderer getChessRenderer()
    {
    return square;
    }
  }
