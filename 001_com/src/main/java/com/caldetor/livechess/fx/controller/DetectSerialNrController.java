/*
 * Collects e-board serial numbers for a tournament. It starts from the tournament's boards, adds
 * each serial number the EBoardService reports as detected, and lets the user remove checked rows.
 * Detection callbacks are moved to the FX thread, ignored for numbers already listed, and
 * signalled by a sound and a system beep. The constructor registers the listener; close
 * unregisters it and writes the list back to the tournament, so close must run for the changes to
 * be kept.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.dnd.DragAndDrop;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.controls.LabelUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.javafx.table.ValueTableColumn;
import com.caldetor.ui.util.selection.SelectionManager;

import java.awt.Toolkit;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.scene.media.AudioClip;
import javafx.scene.text.TextAlignment;

public class DetectSerialNrController extends VerticalLayoutUI {

	/**
	 * Opens the detection window for the tournament through LiveChess.
	 */
	public static void show(Tournament tournament) {
		LiveChess liveChess = ServiceAccess.get(LiveChess.class);
		liveChess.window(new DetectSerialNrWindow(tournament),null);
	}

	private ListProperty<String> boards = new SimpleListProperty<>(FXCollections.observableArrayList());

	private UIAction removeBoards = UIAction.call(DetectSerialNrController.class, "removeBoards", this::removeBoards);
	
	private final SelectionManager<String> selectedBoards = new SelectionManager<>(boards);

	/**
	 * Posted with Platform.runLater so the list bound to the table changes on the FX thread.
	 */
	private EBoardService.DetectionListener detection = info -> Platform.runLater(() -> {
		if(boards.contains(info.getSerialNr())){
			return;
		}
		boards.add(info.getSerialNr());
		// Plays the bundled beep.mp3 for each new board, then also sounds the system beep.
		new AudioClip(DetectSerialNrController.class.getResource("/beep.mp3").toString()).play();
		Toolkit.getDefaultToolkit().beep();
	});
	
	private Tournament tournament;
	
	public DetectSerialNrController(Tournament tournament) {
		this.tournament = tournament;
		this.boards.setAll(tournament.getEBoards());
		TableUI<String> boardsTable = new TableUI<>();
		boardsTable.add(LCUI.column(selectedBoards));
		boardsTable.add(TableUI.index());
		boardsTable.add(new ValueTableColumn<>(DetectSerialNrController.class,"serialNr",s -> s));
		boardsTable.items().set(boards);
		
		HorizontalLayoutUI admin = new HorizontalLayoutUI();
		admin.add(LCUI.spacer()).grow();
		admin.add(new ButtonUI(removeBoards));

		DragAndDrop.move(String.class).add(boardsTable.ui());

		LabelUI label = LCUI.label(DetectSerialNrController.class, "info");
		add(label);
		add(boardsTable).grow();
		add(admin);
		label.ui().setWrapText(true);
		label.ui().setTextAlignment(TextAlignment.JUSTIFY);
		ui().setMaxWidth(300);
		
		ServiceAccess.get(EBoardService.class).addDetectionListener(detection);
		
		// Enabled only while at least one row is checked.
		removeBoards.disableProperty().bind(selectedBoards.itemsProperty().sizeProperty().isEqualTo(0));
	}

	private void removeBoards(UIView view) {
		// Removes a copy of the selection, since the selection may change as rows leave boards.
		boards.removeAll(new ArrayList<>(selectedBoards.getItems()));
	}

	public void close() {
		ServiceAccess.get(EBoardService.class).removeDetectionListener(detection);
		this.tournament.setEBoards(new ArrayList<>(boards));
	}
}
