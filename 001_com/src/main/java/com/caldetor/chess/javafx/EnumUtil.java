/*
 * Prepares a ComboBox for an enum class: the cells and the editor share the cached converter, and
 * an item filter over its values is registered through UIUtil.listen.
 */
package com.caldetor.chess.javafx;

import javafx.scene.control.ComboBox;

public class EnumUtil<T extends Enum<T>> {

	public static <T extends Enum<T>> void setup(Class<T> cls, ComboBox<T> combobox) {
		EnumStringConverter<T> converter = EnumStringConverter.getInstance(cls);
		combobox.setCellFactory(listView -> new StringConverterListCell<>(converter));
		combobox.setConverter(converter);

		UIUtil.listen(combobox, new ObservableListItemFilter<>(converter.getValues(), converter::toString));
	}

}
