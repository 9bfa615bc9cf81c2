/*
 * Builds the shared column preference for player tables: six editable columns, with the team
 * column hidden, and sortable rows.
 */
package com.caldetor.livechess.core.ui.player;

import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;

public class PlayerTable {
	public static final TablePreference DEF;
	static {
		TablePreferenceBuilder b = new TablePreferenceBuilder();
		b.column("firstName").width(40).title("First Name").editable();
		b.column("lastName").width(100).title("Last Name").editable();
		b.column("title").width(40).title("Title").editable();
		b.column("rating").width(30).title("Rating").editable();
		b.column("country").width(40).title("Country").editable();
		b.column("team").width(40).title("Team").editable().hidden();
		b.setSortable(true);
		DEF = b.getTablePreference();
		// The manager is attached only after getTablePreference returns, because it is built
		// around the finished DEF object together with the "playerTable" key.
		DEF.setManager(new JsonTablePreferenceManager(DEF, "playerTable"));
	}
}
