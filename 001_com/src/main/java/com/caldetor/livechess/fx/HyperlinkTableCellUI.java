/*
 * Cell description whose table cells show a value as a hyperlink that runs an action. Each ui call
 * builds a new cell from the formatter, text, action and link validator, which may be null. The
 * action is also exposed on its own.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.javafx.cell.HasLinkValueFactory;
import com.caldetor.ui.javafx.cell.HyperlinkTableCell;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.scene.control.TableCell;

public class HyperlinkTableCellUI<S, T> extends CellUI<S, T> {

	private ObjectFormatter<T> formatter;
	private String text;
	private UIValueAction<T> action;
	private HasLinkValueFactory<T> linkValidator;
	
	
	public HyperlinkTableCellUI(ObjectFormatter<T> formatter, String text, UIValueAction<T> action, HasLinkValueFactory<T> linkValidator) {
		
		this.formatter = formatter;
		this.text = text;
		this.action = action;
		this.linkValidator = linkValidator;
	}

	public TableCell<S, T> ui() {

		return new HyperlinkTableCell<>(formatter, text, action, linkValidator);
	}

	/**
	 * @return the action
	 */
	public UIValueAction<T> getAction() {
		return action;
	}
}
