/*
 * Wires an editable ComboBox to an ItemFilter. A converter maps items to text and back, typing in
 * the editor filters the items, and a change in list size re-shows the popup. Gaining focus clears
 * the filter and keeps the selection. One AtomicBoolean per combobox is set during these
 * programmatic edits, so the text they write is not filtered again.
 */
package com.caldetor.chess.javafx;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

public class UIUtil
{
	
	public static <T> void setup(ComboBox<T> combobox, ItemFilter<T> filter)
	{
		combobox.setConverter(new StringConverter<T>()
		{
			
			@Override
			public String toString(T object)
			{
				return filter.toString(object);
			}
			
			@Override
			public T fromString(String string)
			{
				// Linear search for the first item whose text equals the string; if none matches,
				// as with partly typed text, the result is null.
				for (T item : combobox.getItems())
				{
					String ref = filter.toString(item);
					if (ref.equals(string))
					{
						return item;
					}
				}
				return null;
			}
		});
		
		listen(combobox, filter);
	}
	
	static <T> void listen(ComboBox<T> combobox, ItemFilter<T> filter)
	{
		AtomicBoolean updating = new AtomicBoolean();
		
		combobox.setItems(filter.list());
		combobox.getEditor().textProperty().addListener((observable, oldValue, newValue) ->
		{
			if (combobox.isFocused() && !updating.get())
			{
				T current = combobox.getValue();
				// Filters only when the text differs from the selected value's text, so choosing
				// an item does not refilter the list down to that item.
				if (current == null || !filter.toString(current).equals(newValue))
				{
					// apply the filter later, outside of the text change
					Platform.runLater(() ->
					{
						try
						{
							updating.set(true);
							filter.filter(newValue);
							combobox.show();
							// The caret is read before setText and restored after it, so the user
							// keeps typing at the same place.
							int p = combobox.getEditor().getCaretPosition();
							combobox.getEditor().setText(newValue);
							// retain caret position
							combobox.getEditor().positionCaret(p);
						}
						finally
						{
							updating.set(false);
						}
					});
				}
				return;
			}
			
		});
		// if the list size changes while the combobox is showing
		filter.list().addListener((ListChangeListener) change ->
		{
			if (combobox.isFocused() && combobox.isShowing())
			{
				// Net size change over all steps, e.g. 3 removed and 1 added give -2; an equal
				// swap gives 0 and returns.
				int delta = 0;
				while (change.next())
				{
					if (change.wasRemoved())
					{
						delta -= change.getRemovedSize();
					}
					if (change.wasAdded())
					{
						delta += change.getAddedSize();
					}
				}
				if (delta == 0)
				{
					return;
				}
				int after = change.getList().size();
				int before = after - delta;
				int visible = combobox.getVisibleRowCount();
				// With 10 visible rows, a change from 25 items to 4 has after below 10, so the
				// popup is hidden and shown to fit its height.
				if (before < visible || after < visible)
				{
					// re-show the popup when the size is below the visible row count
					Platform.runLater(() ->
					{
						combobox.hide();
						combobox.show();
					});
				}
			}
		});
		
		// Reset the listview when the focus changes
		combobox.focusedProperty().addListener((observable, oldValue, newValue) ->
		{
			// Deferred so the focus change finishes before the items and the editor are touched.
			Platform.runLater(() ->
			{
				if (newValue)
				{
					try
					{
						updating.set(true);
						// clear the filter and restore the previous item
						T val = combobox.getValue();
						filter.filter(null);
						combobox.setValue(val);
						combobox.getEditor().selectAll();
					}
					finally
					{
						updating.set(false);
					}
				}
				else
				{
					combobox.hide();
				}
			});
		});
	}
	
}
