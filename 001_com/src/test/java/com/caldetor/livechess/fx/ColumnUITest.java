package com.caldetor.livechess.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.Fx;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

class ColumnUITest {

	private static EBoardInfo board(String serialNr) {
		EBoardInfo info = Entity.newInstance(EBoardInfo.class);
		info.setSerialNr(serialNr);
		return info;
	}

	@Test
	void columnsEditOnlyWhenAskedAndSortWithTheirComparator() throws Exception {
		Fx.run(() -> {
			ServiceAccess.register(LiveChessSettings.class, (LiveChessSettings) Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { LiveChessSettings.class },
					(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
			LiveChessLayout.config = new LiveChessUIConfig(new File("target/i18n-test.xml"));
			TableUI<EBoardInfo> table = new TableUI<>();
			table.items().set(FXCollections.observableArrayList(board("10"), board("9"), board("100")));
			table.add(LCUI.column(EBoardInfo.SERIALNR)).sortable(Comparators.STRINGNUMBER);
			table.add(LCUI.column(EBoardInfo.COMMENT)).editable();
			TableView<EBoardInfo> view = table.ui(new LiveChessLayout(this));

			assertFalse(view.getColumns().get(0).isEditable());
			assertTrue(view.getColumns().get(1).isEditable());
			view.getSortOrder().add(view.getColumns().get(0));
			assertEquals(List.of("9", "10", "100"),
					view.getItems().stream().map(EBoardInfo::getSerialNr).collect(Collectors.toList()));
		});
	}
}
