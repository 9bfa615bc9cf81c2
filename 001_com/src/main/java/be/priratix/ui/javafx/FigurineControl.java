/*
 * Animates one piece figurine between a start state (from, fromPiece) and an end state (to,
 * toPiece). setup creates the figurine for a style and square size. setMoment then places it, with
 * 0 the start and 1 the end. update picks a fade-in, fade-out, slide or in-place piece swap, based
 * on which squares are set.
 */
package be.priratix.ui.javafx;

import be.priratix.Square;
import be.priratix.piece.Piece;
import be.priratix.ui.javafx.font.Figurine;
import be.priratix.ui.javafx.style.BoardStyle;

import javafx.scene.Node;

public class FigurineControl extends BoardShapeControl {

	private Piece fromPiece;
	private Piece toPiece;
	private Square from;
	private Square to;
	
	private Figurine figurine;
	private double size;
	private double moment;
	private BoardStyle style;

	public FigurineControl(Square square, Piece piece) {
		this.to = square;
		this.from = square;
		
		this.toPiece = piece;
		this.fromPiece = piece;
	}

	/**
	 * Clearing the target makes update fade the figurine out at its start square.
	 */
	public void dissolve(Square square) {
		this.to = null;
	}

	public void appear(Square square, Piece piece) {
		this.to = square;
		this.toPiece = piece;
	}

	/**
	 * Moving figurines sort after still ones in ChessBoard, so they are drawn on top.
	 */
	@Override
	public int getLayer() {
		if (from != null && to != null && from != to) {
			return 2;
		}
		
		return 1;
	}

	@Override
	public void setMoment(double moment) {
		
		if (this.moment == moment)
			return;
		
		this.moment = moment;

        // Before setup there is no figurine; setup's own call to update applies the stored moment.
        if (figurine == null)
        	return;

        update();
	}

	private void update() {
		figurine.resize(size, size);

        if (from == null) {
        	appearAnimation();
        } else if (to == null) {
        	dissolveAnimation();
        } else if (from != to) {
            moveAnimation();
        } else {
            if (fromPiece != toPiece) {
            	// The piece letter switches at the halfway point: 0.49 still shows fromPiece, and
            	// 0.5 shows toPiece.
            	if (moment < 0.5) {
            		figurine.setFen(Character.toString(fromPiece.getFEN()));
            	} else {
            		figurine.setFen(Character.toString(toPiece.getFEN()));
            	}
            }
            
            figurine.relocate(from.file() * size, from.rank() * size);
        }
	}

    private void moveAnimation() {
        if (fromPiece != toPiece) {
        	if (moment < 0.5) {
        		figurine.setFen(Character.toString(fromPiece.getFEN()));
        	} else {
        		figurine.setFen(Character.toString(toPiece.getFEN()));
        	}
        }
        
        // Clamp into a local so the stored moment is not overwritten by the easing
        double m;
        if (moment > 1.0) {
        	m = 1.0;
        } else if (moment < 0.0) {
        	m = 0.0;
        } else {
        	m = moment;
        }

        // Fifth-degree smoothstep, m³(6m²−15m+10): 0.5 stays 0.5 and 0.25 becomes about 0.10, so
        // motion eases at both ends.
        m *= m * m * (m * (m * 6.0 - 15.0) + 10.0);
        
        // Going from file 1 to file 4 at an eased m of 0.5 with size 50 gives x = (1 + 3 × 0.5) ×
        // 50 = 125.
        double x = (from.file() + (to.file() - from.file()) * m) * size;
        double y = (from.rank() + (to.rank() - from.rank()) * m) * size;
        
        figurine.relocate(x, y);
    }

    private void dissolveAnimation() {
        figurine.relocate(from.file() * size, from.rank() * size);
        figurine.setOpacity(1 - moment);
    }
    
    private void appearAnimation() {
        figurine.relocate(to.file() * size, to.rank() * size);
        figurine.setOpacity(moment);
    }
	
	@Override
	public void setup(BoardStyle style, double size) {
		// The figurine is recreated only when it is missing or the style object differs. It is
		// unmanaged so the pane's layout leaves its size and position to this control.
		if (figurine == null || this.style != style) {
			figurine = style.figurine();
			figurine.setFen(Character.toString(fromPiece.getFEN()));
			figurine.setManaged(false);
		}
		
		this.size = size;
		this.style = style;
		
		update();
	}

	@Override
	public Node node() {
		return figurine;
	}
	
	@Override
	public String toString() {
		return String.format("%s%s (size %f)", fromPiece.getSAN(), from, size);
	}

}
