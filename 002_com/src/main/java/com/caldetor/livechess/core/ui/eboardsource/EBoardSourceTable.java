/*
 * Builds the shared table preference for source tables: name, board count, type and an enable
 * column, where only the enable column can be edited. Rows are ordered by EBoardSourceSorter.
 */
package com.caldetor.livechess.core.ui.eboardsource;

import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;

public class EBoardSourceTable {

    public final static TablePreference DEFAULT;
    
    static {
        TablePreferenceBuilder builder = new TablePreferenceBuilder();
        builder.column("name").title("Name").width(40);
        builder.column("eBoardCount").title("# boards").width(20).center();
        builder.column("type").title("Type").width(50).center();
        builder.column("enabled").title("Enable").width(20).center().editable();
        builder.setComparator(EBoardSourceSorter.DEFAULT);
        DEFAULT = builder.getTablePreference();
        // The manager is attached after the preference is built because its constructor takes
        // DEFAULT itself, together with the name "eBoardSourceTable".
        DEFAULT.setManager(new JsonTablePreferenceManager(DEFAULT, "eBoardSourceTable"));
    }
}
