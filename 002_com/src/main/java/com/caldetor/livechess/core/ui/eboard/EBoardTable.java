/*
 * Defines the e-board table's columns and one getter per column name, for example "whiteClock" and
 * getWhiteClock. Each getter takes a row object and returns the cell value, text or an icon, and
 * returns null for a null row. The clock-based getters share the clock() helper, so a board
 * without a clock gives empty cells. Rows must be EBoard instances.
 */
package com.caldetor.livechess.core.ui.eboard;

import com.teldador.chess.core.Piece;
import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.dgt.caissa.WirelessDGTEBoard;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

public class EBoardTable {

	/**
	 * Built once: flag, lever and information are hidden by default, only the Caissa battery
	 * column is sortable, rows are ordered by EBoardSorter, and the layout is persisted under
	 * "eBoardTable".
	 */
	public static final TablePreference DEFAULT;
	
	static  {
		TablePreferenceBuilder b=new TablePreferenceBuilder();
		b.column("id").width(20).center().title("Id");
		b.column("alive").width(20).center().title("Alive");
		b.column("source").width(40).left().title("Source");
		b.column("caissaBattery").width(20).center().title("Caissa Battery").sortable();
		b.column("battery").width(20).center().title("Clock Battery");
		b.column("flag").width(20).center().title("Flag").hidden();
		b.column("lever").width(20).center().title("Lever").hidden();
		b.column("running").width(20).center().title("Run");
		b.column("whiteClock").width(30).center().title("White");
		b.column("blackClock").width(30).center().title("Black");
		b.column("information").width(100).left().title("Information").hidden();
		b.setComparator(EBoardSorter.DEFAULT);
		DEFAULT=b.getTablePreference();
		DEFAULT.setManager( new JsonTablePreferenceManager(DEFAULT,"eBoardTable"));
	}
	

	

	
	public EBoardId getId(Object object) {
		if (object==null) return null;
		return ((EBoard)object).getId();
	}
	
	public String getSource(Object object) {
		if (object instanceof EBoard) { 
			return ((EBoard)object).getSource();
		}
		return null;
	}
	
	/**
	 * Only wireless DGT boards have a Caissa battery; every other board gets an empty cell.
	 */
	public String getCaissaBattery(Object object) {
		if (object instanceof WirelessDGTEBoard) { 
			return ((WirelessDGTEBoard)object).getCaissaBattery();
		}
		return null;
	}
	
	/**
	 * Three states: alive and healthy gives "status", alive but unhealthy gives "status-away", and
	 * not alive gives "status-busy".
	 */
	public Icon getAlive(Object object) {
		if (object==null) return null;
		if (((EBoard)object).isAlive()) {
			if (((EBoard)object).isHealthy()) {
				return UICommon.icon("status");		
			} else {
				return UICommon.icon("status-away");
			}
		} else {
			return UICommon.icon("status-busy");					
		}
	}


	public Icon getBattery(Object object) {
		EClock clock=clock(object);
		if (object==null) return null;
		if (clock==null) return null;
		// An icon appears only when the clock reports its battery flag; otherwise the cell is
		// empty.
		if (clock.isBattery()) {
			return UICommon.icon("battery-low");		
		} else {
			return null;
		}
	}
	
	public Icon getFlag(Object object) {
		EClock clock=clock(object);
		if (object==null) return null;
		if (clock==null) return null;

		// White is checked first, so if both sides are flagged the white flag is shown.
		if (clock.isWhiteFlagged()) {
			return UICommon.icon("flag-white");		
		} else if (clock.isBlackFlagged()) {
			return UICommon.icon("flag-black");		
		} else {
			return null;
		}
	}
	
	public Icon getLever(Object object) {
		EClock clock=clock(object);
		if (object==null) return null;
		if (clock==null) return null;

		// Shows the king of the side whose turn the clock lever indicates.
		if (clock.isWhiteTurn()) {
			return UICommon.icon(Piece.WhiteKing);		
		}
		else {
			return UICommon.icon(Piece.BlackKing);		
		}
	}
	
	public Icon getRunning(Object object) {
		EClock clock=clock(object);
		if (object==null) return null;
		if (clock==null) return null;
		// Running and stopped clocks get different clock icons, so a cell is never empty while a
		// clock exists.
		if (clock.isRunning()) {
			return UICommon.icon("clock-select");		
		} else {
			return UICommon.icon("clock");		
		}
	}
	
	

	public String getWhiteClock(Object object) {
		EClock clock=clock(object);
		if (object==null) return null;
		if (clock==null) return null;
		// Formatted by the local time() helper rather than DefaultClock as in EBoardPanel.
		return time(clock.getWhiteAdjusted());
	}
	
	public String getBlackClock(Object object) {
		EClock clock=clock(object);
		if (object==null) return null;
		if (clock==null) return null;
		return time(clock.getBlackAdjusted());
	}
	
	public String getInformation(Object object) {
		if (object==null) return null;
		return ((EBoard)object).getInformation();
	}

	/**
	 * Splits a second count into h:mm:ss, for example 3725 gives s=5, then 62 minutes, so m=2 and
	 * h=1, giving "1:02:05". Hours are not capped: 90000 gives "25:00:00".
	 */
	private String time(int time) {
		int s=time%60;
		time/=60;
		int m=time%60;
		int h=time/60;
		return String.format("%d:%02d:%02d", h,m,s);
	}
	
	/**
	 * Shared by the clock getters; a null row yields null instead of failing.
	 */
	private EClock clock(Object object) {
		if (object==null) return null;		
		return ((EBoard)object).getEClock();
	}
}
