package com.caldetor.livechess.core.ui.eboard;

import com.caldetor.livechess.common.domain.EBoard;

import java.util.Comparator;

/**
 * Orders e-boards by ascending id, using EBoardId's own ordering.
 */
public class EBoardSorter implements Comparator<EBoard> {
	
	public static final EBoardSorter DEFAULT=new EBoardSorter();

	@Override
	public int compare(EBoard a, EBoard b) {
		return a.getId().compareTo(b.getId());
	}

}
