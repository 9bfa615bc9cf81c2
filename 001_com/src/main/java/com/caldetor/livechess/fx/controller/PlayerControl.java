/*
 * A form for editing a Player. First, middle and last name inputs share one row; gender, rating,
 * title, federation and ID each get a row of their own. Every input is bound to a property of the
 * player entity property, so setting property() fills the form and edits write back into that
 * player. The label flag decides whether rows carry labels.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.entity.fx.EntityProperty;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.javafx.controls.LabelUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;

public class PlayerControl extends GridLayoutUI implements ControlUI<Player> {
	public final EntityProperty<Player> player = new EntityProperty<>();
	private BooleanProperty editable = new SimpleBooleanProperty(true);
	private ControlUI<String> firstName;
 	  
	public PlayerControl() {
		this(true);
	}
	public PlayerControl(boolean label) {
		align(Pos.BASELINE_LEFT);
		HorizontalLayoutUI name = new HorizontalLayoutUI();
		// The first-name field is kept so requestFocus can send focus to it.
		name.add(firstName = LCUI.input(player.property(Player.FNAME))).grow();
		name.add(LCUI.input(player.property(Player.MNAME))).grow();
		name.add(LCUI.input(player.property(Player.LNAME))).grow();
		name.align(Pos.BASELINE_LEFT);
		if (label) {
		// With labels, the name row gets a "name" label cell; without them, the name inputs form
		// the row alone.
		row(new LabelUI(PlayerControl.class,"name"),name);
		}
		else {
		row(name);		
		}
		// Each row() call starts a new grid row; the label flag is passed on so these rows match
		// the name row.
		LCUI.row(row(),player.property(Player.GENDER),label);
		LCUI.row(row(),player.property(Player.RATING),label);
		LCUI.row(row(),player.property(Player.FIDETITLE),label);
		LCUI.row(row(),player.property(Player.FIDEFEDERATION),label);
		LCUI.row(row(),player.property(Player.FIDEID),label);
	}
	
	@Override
	public BooleanProperty editableProperty() {
		return editable;
	}
	
	@Override
	public Property<Player> property() {
		return player;
	}
	@Override
	public void requestFocus() {
		
		firstName.requestFocus();
	}
	

}
