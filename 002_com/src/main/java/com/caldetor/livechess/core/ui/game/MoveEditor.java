/*
 * Edits a game's moves with a chess board beside a scrollable box panel of moves, and both read
 * one DefaultGameModel. Selecting a box puts the board at the matching position, and a move played
 * on the board is stored at the selected index before the selection moves forward. Delete and
 * Backspace remove moves. Each change made while the editor is enabled notifies the registered
 * listeners, and the binding adapter uses that to push the move text to its property.
 */
package com.caldetor.livechess.core.ui.game;

import com.teldador.chess.game.DefaultGameModel;
import com.teldador.chess.game.Move;
import com.teldador.chess.notation.ESAN;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.ChessBorder;
import com.teldador.chess.swing.ChessPanel;
import com.teldador.chess.swing.box.GameBoxModel;
import com.teldador.chess.swing.model.AbstractChessBoardEditListener;
import com.caldetor.common.ui.binding.adapters.BindingAdapter;
import com.caldetor.common.ui.box.panel.BoxPanel;
import com.caldetor.common.ui.box.panel.BoxPanelChangeListener;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.livechess.ui.UIConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class MoveEditor extends ChessPanel
{
	/**
	 * The copy-on-write set lets listeners be added or removed during a notification loop and
	 * ignores duplicate registrations.
	 */
	private Set<MoveEditorListener> listeners = new CopyOnWriteArraySet<MoveEditorListener>();
	
	private static final long serialVersionUID = 1L;
	private BoxPanel moves;
	private ChessBoard board;
	/**
	 * Its callback reads model and moves only when a move arrives, which is after the constructor
	 * has set both.
	 */
	private AbstractChessBoardEditListener chessModel = new AbstractChessBoardEditListener()
	{
		@Override public void onMove(Move move)
		{
			// A disabled editor ignores board moves, leaving the model and the listeners
			// untouched.
			if (MoveEditor.this.isEnabled())
			{
				// Box index n shows the position before move n, so the move is stored at n and box
				// n + 1 is selected to show its result. With box 3 selected, the move is set at 3
				// and box 4, which shows ply 3, becomes selected.
				int nr = moves.getCurrentSelectedIndex();
				model.setMove(nr, move);
				moves.setCurrentSelectedIndex(nr + 1);
				
				for (MoveEditorListener listener : listeners)
				{
					listener.moveEditorChanged(MoveEditor.this);
				}
			}
		}
	};
	
	private DefaultGameModel model = new DefaultGameModel();
	private GameBoxModel boxModel = new GameBoxModel(model);
	
	public MoveEditor()
	{
		// The notation is set before the box model or board reads any moves.
		model.setNotation(ESAN.DEFAULT);
		
		moves = new BoxPanel(boxModel);
		
		board = new ChessBoard(chessModel);
		board.setChessRenderer(UIConfig.getUiConfig().getChessRenderer());
		board.setBorder(new ChessBorder(new LineBorder(Color.BLACK)));
		
		setHSpace(5);
		center(board);
		JScrollPane scroll = UICommon.scroll(moves); 
		scroll.setBorder(null);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder("Moves"));
		right(panel);
		setPreferredSize(new Dimension(600, 330));
		
		moves.addBoxPanelChangeListener(new BoxPanelChangeListener()
		{
			@Override
			public void focusChange(BoxPanel boxPanel, int old, int current)
			{
				// Box 0 shows the begin position, and any other box k shows ply k - 1.
				if (current == 0)
				{
					chessModel.setPosition(model.getBeginPosition());
				}
				else
				{
					chessModel.setPly(model.getPly(current - 1));
				}
			}
		});
		
		board.addJChessBoardListener(chessModel);

		// keyboard shortcuts for removing moves
		InputMap inputMap = moves.getInputMap();
		inputMap.put(KeyStroke.getKeyStroke("DELETE"), "delete");
		inputMap.put(KeyStroke.getKeyStroke("BACK_SPACE"), "backspace");
		ActionMap actionMap = moves.getActionMap();
		
		actionMap.put("delete", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (MoveEditor.this.isEnabled())
				{
					// Delete passes the selected index plus one while Backspace passes the index
					// itself, so the two keys remove neighbouring moves.
					boxModel.getGameModel().deleteMove(moves.getCurrentSelectedIndex()+1);
					
					for (MoveEditorListener listener : listeners)
					{
						listener.moveEditorChanged(MoveEditor.this);
					}
				}							
			}
		});
		
		actionMap.put("backspace", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int current = moves.getCurrentSelectedIndex();
				
				// At box 0, Backspace returns before touching the model, and it does so even when
				// the editor is disabled.
				if (current == 0) return;
				
				if (MoveEditor.this.isEnabled())
				{
					boxModel.getGameModel().deleteMove(current);
					
					for (MoveEditorListener listener : listeners)
					{
						listener.moveEditorChanged(MoveEditor.this);
					}
				}
			}
		});

	}
	
	public void addMoveEditorListener(MoveEditorListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeMoveEditorListener(MoveEditorListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * This path does not call the MoveEditorListeners itself, so when the adapter loads text from
	 * the property, no change is sent straight back.
	 */
	public void setMoves(String san)
	{
		model.setMoves(san);
		// Selects the index equal to the ply count, which the focus listener maps to the last ply.
		moves.setCurrentSelectedIndex(model.getPlyCount());
	}
	
	public String getMoves()
	{
		return model.getMoves();
	}

	/**
	 * Loading this class registers MoveEditorAdapter with BindingAdapter, and this runs before the
	 * first editor is constructed.
	 */
	static
	{
		BindingAdapter.register(new MoveEditorAdapter());
	}
}
