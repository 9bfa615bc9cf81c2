/*
 * Orders players by last name, then by first name, ignoring case. A null name sorts before any
 * non-null one, so a player with no last name precedes one named "Adams".
 */
package com.caldetor.livechess.core.ui.player;

import com.caldetor.livechess.common.domain.Player;

import java.util.Comparator;

public class PlayerSorter implements Comparator<Player>{
	public static PlayerSorter DEFAULT = new PlayerSorter();

	@Override
	public int compare(Player a, Player b) {
		int retv = cmp(a.getLastName(), b.getLastName());
		if (retv==0) return cmp(a.getFirstName(), b.getFirstName());
		return retv;
	}

	private int cmp(String a, String b){
		if (a==null){
			if (b==null) return 0;
			return -1;
		}
		if (b==null) return 1;
		return a.compareToIgnoreCase(b);
	}
	
}
