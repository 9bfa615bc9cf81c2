package com.caldetor.livechess.core.load;

import com.caldetor.livechess.common.domain.Player;

/**
 * Identifies a player across imports by last and first name, ignoring case and surrounding
 * blanks.
 */
class PlayerKey {
	private String lastName;
	private String firstName;

	public PlayerKey(Player player) {
		this.lastName = norm(player.getLastName());
		this.firstName = norm(player.getFirstName());
	}

	private static String norm(String s) {
		return s == null ? "" : s.trim().toLowerCase();
	}

	public int hashCode() {
		return lastName.hashCode() * 31 + firstName.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof PlayerKey) {
			PlayerKey p = (PlayerKey) obj;
			return p.lastName.equals(lastName) && p.firstName.equals(firstName);
		} else {
			return false;
		}
	}
}
