/*
 * Receives the piece chosen by a PromotionComponent click, or null when none was selected.
 */
package com.teldador.chess.swing;

import com.teldador.chess.core.Piece;

interface PromotionComponentListener {
  void onPiece(Piece piece);
}
