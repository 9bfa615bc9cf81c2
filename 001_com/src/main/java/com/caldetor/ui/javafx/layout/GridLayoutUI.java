package com.caldetor.ui.javafx.layout;

import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.layout.Layout;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Grid builder: row() starts a new row and each add fills it from left to right.
 */
public class GridLayoutUI
    extends
    LayoutUI
{

    private GridPane grid = new GridPane();
    /**
     * Index the next row() call will use; add() on the grid itself places nodes in the row
     * before it, the one row() started last.
     */
    private int row;
    private int col;

    private Pos align;

    @Override
    public Node ui() {
        return grid;
    }

    @Override
    public GridPane ui(Layout layout) {
        ui(layout, grid);
        layout.style(grid, "grid", null, null);
        return grid;
    }

    public GridNode add(FXUI ui) {
        // The row counter has already moved past the row started last: after the first row()
        // returned row 0, this places nodes at row 0, columns 0, 1 and so on.
        GridNode node = new GridNode(ui, row - 1, col++);
        add(node);
        return node;
    }

    public GridLayoutUI align(Pos align) {
        this.align = align;
        return this;
    }

    public UIRow row(FXUI ... uis) {

        int i = row++;
        // The grid's column restarts at 0 each time a row is started.
        col = 0;

        // Each UIRow keeps its own column counter, separate from the grid's col.
        UIRow retv = new UIRow(i, 0);
        for (FXUI ui : uis) {
            retv.add(ui);
        }

        return retv;
    }

    public UIRow row() {

        int i = row++;
        col = 0;

        return new UIRow(i, 0);
    }

    public class UIRow
    {

        private int row;
        private int col;

        public UIRow(int row, int col) {
            this.row = row;
            this.col = col;
        }

        public UIRow skip() {
            // Leaves one grid column empty in this row.
            this.col++;
            return this;
        }

        public GridNode add(FXUI ui) {
            GridNode retv = new GridNode(ui, row, col++);
            GridLayoutUI.this.add(retv);
            return retv;
        }
    }

    public class GridNode
        extends
        LayoutNodeUI
    {
        private Priority hPriority;
        private Priority vPriority;
        private Pos position;
        private int row;
        private int col;

        public GridNode(FXUI ui, int row, int col) {
            super(ui);
            this.row = row;
            this.col = col;
        }

        @Override
        protected Node build(Layout layout) {
            Node node = super.build(layout);

            // Place the node in its grid cell.
            GridPane.setColumnIndex(node, col);
            GridPane.setRowIndex(node, row);

            // Set the node position. Either from the cell or the grid.
            Pos p = position == null ? align : position;
            if (p != null) {
                GridPane.setValignment(node, p.getVpos());
                GridPane.setHalignment(node, p.getHpos());
            }

            // Set the node grow options.
            if (hPriority != null) {
                // Fill is turned on only together with a grow priority.
                GridPane.setFillWidth(node, true);
                GridPane.setHgrow(node, hPriority);
            }

            if (vPriority != null) {
                GridPane.setFillHeight(node, true);
                GridPane.setVgrow(node, vPriority);
            }

            return node;
        }

        public GridNode align(Pos position) {
            this.position = position;
            return this;
        }

        public GridNode vgrow() {
            return vgrow(Priority.ALWAYS);
        }

        public GridNode vgrow(Priority priority) {
            this.vPriority = priority;
            return this;
        }

        public GridNode hgrow() {
            return hgrow(Priority.ALWAYS);
        }

        public GridNode hgrow(Priority priority) {
            this.hPriority = priority;
            return this;
        }
    }
}
