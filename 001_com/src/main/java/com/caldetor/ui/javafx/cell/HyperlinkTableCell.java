/*
 * Shows a table item as a hyperlink that fires a value action with the item when clicked, its text
 * coming from an object formatter or, when that text is null, from the prompt. The cell's disabled
 * and visible states follow the action's. An optional factory gives each item an observable flag,
 * and while that flag is true the link carries the "no-link" style class. As the cell is reused,
 * it moves its listener from one item's flag to the next.
 */
package com.caldetor.ui.javafx.cell;

import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.javafx.controls.FXView;
import com.caldetor.ui.util.format.FormattingObservable;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.event.ActionEvent;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TableCell;

public class HyperlinkTableCell<S, T> extends TableCell<S, T> {

	private Hyperlink link = new Link();

	private FormattingObservable<T> observable;

	private ObservableBooleanValue nolink = new SimpleBooleanProperty();

	/**
	 * Held in a field so this same instance can be removed from the previous item's flag.
	 */
	private final ChangeListener<Boolean> nolinkListener = (o, b1, b2) -> nolink(b2);

	private HasLinkValueFactory<T> factory;
	
	/**
	 * Mirrors whether "no-link" is in the style classes, so the class is never added twice or
	 * removed when absent.
	 */
	private boolean hasNoLink = false;

	public HyperlinkTableCell (final ObjectFormatter<T> format, final String prompt, final UIValueAction<T> action, final HasLinkValueFactory<T> factory) {
		this.factory = factory;
		setGraphic(link);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		// bindings
		disableProperty().bind(action.disableProperty());
		visibleProperty().bind(action.visibleProperty());

		observable = format.observable();
		observable.sourceProperty().bind(itemProperty());
		if (prompt == null) {
			link.textProperty().bind(observable);
		} else {
			link.textProperty().bind(Bindings.when(Bindings.isNull(observable)).then(prompt).otherwise(observable));
		}

		link.setOnAction(e -> {
			action.fire(new FXView(this), getItem());
		});
	}

	/**
	 * Get the hyperlink.
	 * @return the hyperlink shown in the cell
	 */
	public Hyperlink getLink() {
		return link;
	}

	@Override
	protected void updateItem (T item, boolean empty) {
		super.updateItem(item, empty);
		if (factory != null) {
			// The flag is set to null for empty cells, so there may be nothing to detach.
			if (this.nolink != null) {
				this.nolink.removeListener(nolinkListener);
			}
			if (empty) {
				nolink(true);
				this.nolink = null;
			} else {
				this.nolink = factory.create(item);
				this.nolink.addListener(nolinkListener);
				nolink(nolink.get());
			}
		}
		link.setVisible(!empty);
	}
	
	private void nolink (boolean b) {
		if (b == hasNoLink) {
			return;
		}
		hasNoLink = b;
		if (b) {
			link.getStyleClass().add("no-link");
		} else {
			link.getStyleClass().remove("no-link");
		}
	}

	/**
	 * A hyperlink that fires its action only when it is not disabled.
	 * 
	 */
	private static class Link extends Hyperlink {

		/**
		 * Fires only while enabled and, unlike Hyperlink's own fire, never marks the link visited.
		 */
		public void fire () {
			if (!isDisabled()) {
				fireEvent(new ActionEvent());
			}
		}

	}

}
