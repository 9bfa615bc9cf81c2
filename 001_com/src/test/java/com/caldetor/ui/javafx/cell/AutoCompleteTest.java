/*
 * Checks, on the JavaFX thread through Fx.run, that a field set up by AutoComplete opens a popup
 * list filtered by the given supplier as text is typed. It also checks that Tab pressed in that
 * list stores the highlighted option in the bound property and moves focus to the next field. The
 * popup is found among all open windows, and the stage is closed at the end of the body.
 */
package com.caldetor.ui.javafx.cell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.caldetor.ui.util.Fx;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class AutoCompleteTest {

	@Test
	void tabTakesTheHighlightedOptionAndMovesToTheNextField() throws Exception {
		Fx.run(() -> {
			TextField player = new TextField();
			TextField next = new TextField();
			SimpleObjectProperty<String> value = new SimpleObjectProperty<>();
			List<String> options = List.of("Anand", "Carlsen", "Caruana");
			AutoComplete.setup(player, ObjectFormatter.STRING,
					f -> options.stream().filter(f::matches).collect(Collectors.toList()), value);
			Stage stage = new Stage();
			stage.setScene(new Scene(new VBox(player, next)));
			stage.show();
			// The field takes focus before typing, so the Tab below has a focus owner to move on
			// from.
			player.requestFocus();
			player.setText("car");
			// get() throws if no popup has opened, which fails the test.
			Popup popup = (Popup) Window.getWindows().stream().filter(Popup.class::isInstance).findFirst().get();
			@SuppressWarnings("unchecked")
			ListView<String> list = (ListView<String>) popup.getContent().get(0);
			assertEquals(List.of("Carlsen", "Caruana"), list.getItems());
			// Caruana is picked rather than the first item, so the test shows that Tab takes the
			// highlighted option.
			list.getSelectionModel().select("Caruana");
			list.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false));
			assertEquals("Caruana", value.get());
			// The next field follows the player field in the VBox.
			assertSame(next, stage.getScene().getFocusOwner());
			stage.close();
		});
	}
}
