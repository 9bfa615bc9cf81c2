/*
 * Prepares a ComboBox for a Constant class: the cells and the editor use the shared converter, and
 * an item filter over its sorted values is registered through UIUtil.listen.
 */
package com.caldetor.chess.javafx;

import com.caldetor.chess.util.Constant;

import javafx.scene.control.ComboBox;

public class ConstantsUtil<T extends Constant> {

	public static <T extends Constant> void setup(Class<T> cls, ComboBox<T> combobox) {
		ConstantStringConverter<T> converter = ConstantStringConverter.getInstance(cls);
		combobox.setCellFactory(listView -> new StringConverterListCell<>(converter));
		combobox.setConverter(converter);

		UIUtil.listen(combobox, new ObservableListItemFilter<>(converter.getValues(), converter::toString));
	}

}
