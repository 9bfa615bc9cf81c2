package com.caldetor.chess.javafx.ui;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.FocusModel;

/**
 * Focus model of an {@link ItemView}. It cannot be instantiated by developers,
 * but rather is obtained from a {@link ItemView} instance.
 *
 * <p>
 * Besides moving the focus to the next or previous focusable item, it can move
 * the focus one row up or down when the {@link ItemView} wraps its cells.
 */
public class ItemViewFocusModel<T> extends FocusModel<T> {

    /***************************************************************************
     *                                                                         *
     * Private fields *
     *                                                                         *
     **************************************************************************/

    private ItemView<T> view;

    /***************************************************************************
     *                                                                         *
     * Constructors *
     *                                                                         *
     **************************************************************************/

    ItemViewFocusModel(ItemView<T> view) {
        this.view = view;
    }

    /***************************************************************************
     *                                                                         *
     * Abstract API required to drive focus *
     *                                                                         *
     **************************************************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getItemCount() {
        // getItemCount() returns the number of items in the view.
        return view.getItems().size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected T getModelItem(int index) {
        // A negative index means no item. An index past the end throws from the list.
        if (index < 0)
            return null;
        return view.getItems().get(index);
    }

    /***************************************************************************
     *                                                                         *
     * Public API *
     *                                                                         *
     **************************************************************************/

    public void focusNear(int index) {
        final int size = view.getItems().size();
        // An index past the end focuses the last item; a negative one focuses the first.
        if (index > size) {
            this.focusLast();
            return;
        } else if (index < 0) {
            this.focusFirst();
            return;
        }

        for (int offset = 1;; ++offset) {
            final int i1 = index - offset;
            final int i2 = index + offset;

            if (i2 < size) {
                final ItemCell<T> tile = view.getItemCell(i2);
                if (tile.isSelectable() && tile.isVisible()) {
                    focus(i2);
                    break;
                }
            } else if (i1 < 0) {
                break;
            }

            if (i1 >= 0) {
                final ItemCell<T> tile = view.getItemCell(i1);
                if (tile.isSelectable() && tile.isVisible()) {
                    focus(i1);
                    break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusNext() {
        // With no focus (-1) the scan starts at 0. If nothing focusable follows, focusLast keeps
        // or moves to the last focusable item.
        final int itemCount = view.getItems().size();
        int nextIndex = getFocusedIndex() + 1;

        while (nextIndex < itemCount) {
            if (this.isFocusable(nextIndex)) {
                focus(nextIndex);
                return;
            }

            ++nextIndex;
        }

        focusLast();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusPrevious() {
        // With no focus the scan starts at -2, so it falls straight through to focusFirst.
        int previousIndex = getFocusedIndex() - 1;

        while (previousIndex >= 0) {
            if (this.isFocusable(previousIndex)) {
                focus(previousIndex);
                return;
            }

            previousIndex--;
        }

        focusFirst();
    }

    /**
     * Focuses the first focusable item, or clears the focus if there is none.
     */
    public void focusFirst() {
        int count = view.getItems().size();

        for (int i = 0; i < count; ++i) {
            if (this.isFocusable(i)) {
                focus(i);
                return;
            }
        }

        this.focus(-1);
    }

    /**
     * Focuses the last focusable item, or clears the focus if there is none.
     */
    public void focusLast() {
        int count = view.getItems().size();

        for (int i = count - 1; i >= 0; --i) {
            if (this.isFocusable(i)) {
                focus(i);
                return;
            }
        }

        this.focus(-1);
    }

    /**
     * Moves the focus one row of tiles up.
     */
    public void focusUp() {
        // Without wrapping there is a single row, so up means the first item.
        if (!view.isWrapping()) {
            this.focusFirst();
            return;
        }

        // If the scan stops at once, this refocuses the current item.
        int bestIndex = getFocusedIndex();
        if (bestIndex < 0) {
            this.focusFirst();
            return;
        }

        ItemCell<T> focused = view.getItemCell(bestIndex);
        // baseline is the current row's y, and vline is the current cell's horizontal centre.
        double baseline = focused.getLayoutY();
        double vline = this.verticalLine(focused);
        ItemCell<T> best = null;

        // Scans backwards. Cells on other rows replace the best match while they are no farther
        // from vline. The first cell that is farther stops the scan. For example, with vline 150
        // and centres 250, 150, 50 in that order, 250 matches, then 150 matches, then 50 (distance
        // 100 > 0) stops, so 150 is focused.
        for (int i = bestIndex - 1; i >= 0; --i) {
            final ItemCell<T> tile = view.getItemCell(i);
            if (!tile.isVisible()) {
                continue;
            }

            final Result res = this.closer(best, tile, vline, baseline);
            if (res == Result.STOP) {
                this.focus(bestIndex);
                return;
            } else if (res == Result.MATCH) {
                best = tile;
                bestIndex = i;
            } else if (res == Result.CANDIDATE) {
                bestIndex = i;
            }
        }

        // The start was reached without passing the best match, so fall back to the first
        // focusable item.
        this.focusFirst();
    }

    /**
     * Moves the focus one row of tiles down.
     */
    public void focusDown() {
        if (!view.isWrapping()) {
            this.focusLast();
            return;
        }

        int bestIndex = getFocusedIndex();
        // maxIndex is exclusive.
        int maxIndex = view.getItems().size();

        if (bestIndex < 0) {
            this.focusLast();
            return;
        }

        ItemCell<T> focused = view.getItemCell(bestIndex);
        double baseline = focused.getLayoutY();
        double vline = this.verticalLine(focused);
        ItemCell<T> best = null;

        // Same scan as focusUp, moving forwards through the rows below.
        for (int i = bestIndex + 1; i < maxIndex; ++i) {
            final ItemCell<T> tile = view.getItemCell(i);
            if (!tile.isVisible()) {
                continue;
            }

            final Result res = this.closer(best, tile, vline, baseline);
            if (res == Result.STOP) {
                this.focus(bestIndex);
                return;
            } else if (res == Result.MATCH) {
                best = tile;
                bestIndex = i;
            } else if (res == Result.CANDIDATE) {
                bestIndex = i;
            }
        }

        // The end was reached without passing the best match, so fall back to the last focusable
        // item.
        this.focusLast();
    }

    /**
     * Tells us whether an item at a given index is focusable.
     *
     * @param index the index of the item
     * @return whether the item at the given index is focusable
     */
    private boolean isFocusable(int index) {
        // Null when the view has no skin yet, which counts as not focusable.
        final ItemCell<T> tile = view.getItemCell(index);
        if (tile == null) {
            return false;
        }

        return tile.isVisible() && tile.isSelectable();
    }

    /**
     * Determines a vertical line to use for the two helpers.
     */
    private double verticalLine(Node node) {
        final Bounds bounds = node.getLayoutBounds();
        // For example, layoutX 100 and width 60 give a centre of 130.
        return node.getLayoutX() + bounds.getWidth() / 2D;
    }

    private Result closer(ItemCell<T> sel, ItemCell<T> ptr, double vl,
            double baseline) {
        // Without a selection, a selectable cell on another row matches,
        // while one on the same row is only a candidate.
        if (sel == null) {
            if (ptr.isSelectable()) {
                // Any difference in layoutY, however small, counts as another row.
                if (Math.abs(ptr.getLayoutY() - baseline) > 0D) {
                    return Result.MATCH;
                }
                return Result.CANDIDATE;
            }

            return Result.NO_MATCH;
        }

        // If this one (ptr) is farther from the vertical line than the current
        // selection (sel), we stop our search since we have passed the best match.
        final double current = vl - this.verticalLine(ptr);
        // A cell on a row other than the selection's also stops the search. On the same row the
        // comparison is strict, so a cell at equal distance does not stop it. If selectable, it
        // becomes the new match.
        if (Math.abs(current) > Math.abs(vl - this.verticalLine(sel))
                || ptr.getLayoutY() != sel.getLayoutY()) {
            return Result.STOP;
        }

        if (ptr.isSelectable()) {
            return Result.MATCH;
        }

        return Result.NO_MATCH;
    }

    /**
     * NO_MATCH skips the cell, CANDIDATE is a selectable cell on the same row, MATCH sets a new
     * best cell, and STOP means the best has been passed.
     */
    private static enum Result {
        NO_MATCH, CANDIDATE, MATCH, STOP
    }

}
