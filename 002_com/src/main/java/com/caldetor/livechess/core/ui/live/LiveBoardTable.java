/*
 * Builds the default preference for the live board table: a centred table number column and a
 * centred DGT ID column, sorted with LiveGameSorter.DEFAULT, with the settings saved through a
 * JSON manager under "liveBoardTable".
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.core.live.LiveGameSorter;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;

public class LiveBoardTable {

	public static final TablePreference DEF;
	
	static {
		TablePreferenceBuilder b = new TablePreferenceBuilder();
		b.column("nr").width(10).center().title("Table Nr");
		b.column("id").width(25).center().title("DGT ID");
		
		b.setComparator(LiveGameSorter.DEFAULT);
		DEF = b.getTablePreference();
		
		DEF.setManager(new JsonTablePreferenceManager(DEF, "liveBoardTable"));
	}
}
