/*
 * Builds JavaFX tables through TableUI and LCUI.column inside Fx.run and checks two column rules:
 * only a column marked editable takes edits, and a sortable column orders its rows with the
 * comparator it was given. Each test calls configure first, so the columns find a settings service
 * and UI texts when they are built.
 */
package com.caldetor.livechess.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.Fx;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class ColumnUITest {

	/**
	 * An EBoardInfo entity with only its serial number set, which is all the sort test reads.
	 */
	private static EBoardInfo board(String serialNr) {
		EBoardInfo info = Entity.newInstance(EBoardInfo.class);
		info.setSerialNr(serialNr);
		return info;
	}

	/** Settings that answer false or null, and the test's UI texts. */
	private static void configure() throws Exception {
		// A dynamic proxy stands in for the settings service: every boolean method answers false
		// and every other method answers null, so no setting turns on extra column behaviour.
		ServiceAccess.register(LiveChessSettings.class, (LiveChessSettings) Proxy.newProxyInstance(
				ColumnUITest.class.getClassLoader(), new Class<?>[] { LiveChessSettings.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
		// The field is static, so these UI texts, read from a file under target, hold for every
		// LiveChessLayout built afterwards in the JVM.
		LiveChessLayout.config = new LiveChessUIConfig(new File("target/i18n-test.xml"));
	}

	@Test
	void columnsEditOnlyWhenAskedAndSortWithTheirComparator() throws Exception {
		Fx.run(() -> {
			configure();
			TableUI<EBoardInfo> table = new TableUI<>();
			// The serials are picked so that plain string order (10, 100, 9) differs from numeric
			// order (9, 10, 100); the assertion below only passes with the numeric-aware
			// STRINGNUMBER order.
			table.items().set(FXCollections.observableArrayList(board("10"), board("9"), board("100")));
			table.add(LCUI.column(EBoardInfo.SERIALNR)).sortable(Comparators.STRINGNUMBER);
			table.add(LCUI.column(EBoardInfo.COMMENT)).editable();
			TableView<EBoardInfo> view = table.ui(new LiveChessLayout(this));

			assertFalse(view.getColumns().get(0).isEditable());
			assertTrue(view.getColumns().get(1).isEditable());
			// Adding a column to the sort order makes the view re-sort its items, so the items can
			// be read back straight away.
			view.getSortOrder().add(view.getColumns().get(0));
			assertEquals(List.of("9", "10", "100"),
					view.getItems().stream().map(EBoardInfo::getSerialNr).collect(Collectors.toList()));
		});
	}

	@Test
	void aClickedCheckBoxReachesTheRowOnlyInAnEditableColumn() throws Exception {
		Fx.run(() -> {
			configure();
			SerialPortInfo port = SerialPortInfo.newInstance("ttyS0");
			TableUI<SerialPortInfo> table = new TableUI<>();
			table.items().set(FXCollections.observableArrayList(port));
			table.add(LCUI.column(SerialPortInfo.AUTOSTART)).editable();
			table.add(LCUI.column(SerialPortInfo.ACTIVE));
			Stage stage = new Stage();
			stage.setScene(new Scene(table.ui(new LiveChessLayout(this)), 400, 200));
			stage.show();
			// Cells exist only once the stage is shown, so this lookup comes after show(); it
			// keeps the check-box cells of row 0, and the assertion below takes them in column
			// order.
			List<CheckBox> boxes = stage.getScene().getRoot().lookupAll(".check-box-table-cell").stream()
					.filter(cell -> ((TableCell<?, ?>) cell).getIndex() == 0)
					.map(cell -> (CheckBox) ((TableCell<?, ?>) cell).getGraphic()).collect(Collectors.toList());
			// Clicking both boxes: the editable AUTOSTART column writes the click through to the
			// row, while the ACTIVE box stays unselected and the row keeps its value.
			boxes.forEach(CheckBox::fire);

			assertTrue(port.isAutostart());
			assertFalse(port.isActive());
			assertEquals(List.of(true, false), boxes.stream().map(CheckBox::isSelected).collect(Collectors.toList()));
			stage.close();
		});
	}
}
