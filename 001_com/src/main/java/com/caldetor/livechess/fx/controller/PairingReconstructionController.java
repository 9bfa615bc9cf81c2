/*
 * Builds the detail panel for one pairing's reconstruction. It shows the game title, the white and
 * black players, and editable result and comment fields, and adds a clock row when the model
 * supplies one. It also adds a stop-recording entry to the menu. The constructor wires everything
 * to the model: result and comment are bound both ways, so field edits reach the model and model
 * changes reach the fields. The stop action's visibility follows the model's recording flag.
 * info() then lays out one grid row per item, choosing the display overload by the type of
 * observable.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.dgt.ClockLabel;
import com.caldetor.chess.javafx.entity.EntityFormattingObservable;
import com.caldetor.dgt.ChessClock;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.fx.EntityProperty;
import com.caldetor.entity.fx.FX;
import com.caldetor.entity.fx.FXObjectProperty;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.formatter.PairingNumberFormatter;
import com.caldetor.livechess.fx.formatter.PlayerFormatter;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.controls.LabelUI;
import com.caldetor.ui.javafx.controls.TextFieldUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;
import com.caldetor.ui.javafx.menu.MenuButtonUI;
import com.caldetor.ui.javafx.menu.MenuUI;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;

public final class PairingReconstructionController  extends ReconstructionController {
	
	/**
	 * Holds the pairing; the game title and the white and black rows read from it.
	 */
	private EntityProperty<Pairing> info = new EntityProperty<>();
	private EntityFormattingObservable<Pairing> gameTitle = PairingNumberFormatter.DEFAULT.observable();
	/**
	 * Formats the white player with a "White: " prefix; it is fed from the pairing's WHITE
	 * attribute in the constructor.
	 */
	private EntityFormattingObservable<Player> whiteTitle = new PlayerFormatter("White: ").observable();
	private EntityFormattingObservable<Player> blackTitle = new PlayerFormatter("Black: ").observable();
	
	private StringProperty comment = new SimpleStringProperty(this,"comment");
	private UIAction stopRecording;
	
	public PairingReconstructionController(PairingReconstructionModel model,UIAction stopRecording) {
		super(model);
		Pairing pairing = model.getPairing();
		info.set(pairing);
		gameTitle.sourceProperty().bind(info);
		whiteTitle.sourceProperty().bind(FX.observable(pairing,Pairing.WHITE));
		blackTitle.sourceProperty().bind(FX.observable(pairing,Pairing.BLACK));
		// result() comes from the superclass. The two-way binding is what lets an edit here reach
		// the model, and for a live model the live game.
		result().bindBidirectional(model.result());
		comment().bindBidirectional(model.comment());
		// Once bound, the action's visibility cannot be set directly. It is hidden whenever the
		// model reports that it is not recording.
		stopRecording.visibleProperty().bind(model.recordingProperty());
		this.stopRecording = stopRecording;
	}
		
		@Override
		protected FXNodeUI info(Layout layout) {
			GridLayoutUI grid = new GridLayoutUI();
			grid.align(Pos.BASELINE_LEFT);
			display(grid,this.gameTitle);
			display(grid,info.property(Pairing.WHITE));
			display(grid,info.property(Pairing.BLACK));
			input(grid,result(),Pairing.RESULT);
			input(grid,comment(),GameInfo.COMMENT);
			// A model may return null here, in which case the grid simply has no clock row.
			ObservableValue<ChessClock> clock = getReconstructionModel().chessClock();
			if (clock != null) {
				display(grid,clock);
			}
			return grid;
		}
		
		private StringProperty comment() {
			return comment;
		}
		
		@Override
		protected void events() {}
		
		/**
		 * Adds a row labelled with the "game" key, holding a read-only text field bound one way to
		 * the formatted title.
		 */
		private void display(GridLayoutUI grid,EntityFormattingObservable<Pairing> observable) {
			GridLayoutUI.UIRow row = grid.row();
	  		 TextFieldUI<String> display = TextFieldUI.entryField(this,"game");
	  		 display.editableProperty().set(false);
	  		 display.property().bind(observable);
	  		 row.add(new LabelUI(this,"game"));
	  		 row.add(display).hgrow();					
		}

		/**
		 * The ClockLabel follows the bound observable. It redraws each time the model replaces its
		 * clock, for example on every sync of a live model.
		 */
		private void display(GridLayoutUI grid,ObservableValue<ChessClock> property) {
			GridLayoutUI.UIRow row = grid.row();
			ClockLabel clock = new ClockLabel();
	  		clock.clockProperty().bind(property);
	  		row.add(new LabelUI(this,"clock"));
	  		row.add(FXNodeUI.fx(clock));
	  		clock.setAlignment(Pos.BASELINE_LEFT);					
		}
		/**
		 * Takes the row label from the property's attribute and name, and lets LCUI pick a
		 * read-only display for the value type.
		 */
		private <T> void display(GridLayoutUI grid,FXObjectProperty<T> property) {
			GridLayoutUI.UIRow row = grid.row();
	  		row.add(new LabelUI(property.getAttribute(),property.getName()));
	  		row.add(LCUI.display(property)).hgrow();					
		}

		/**
		 * The row label comes from the attribute. LCUI.input edits the given property directly, so
		 * for result and comment the change flows through the bindings to the model.
		 */
		private <T> void input(GridLayoutUI grid,Property<T> property,Attribute<T> attribute) {
			GridLayoutUI.UIRow row = grid.row();
	  		row.add(new LabelUI(attribute,attribute.getName()));
	  		row.add(LCUI.input(attribute,property)).hgrow();
		}		
		
		@Override
		protected void extraMenu(MenuButtonUI menu) {
			// Reuses the same action object the window passed in, so this menu entry shares its
			// disabled and visible state.
			menu.add(new MenuUI(this.stopRecording));
		}

}
