/*
 * A status bar laid out in three parts: a separator along the top, a text message with an optional
 * icon on the left, and a right-aligned row on the right. That row holds the caller's components,
 * each followed by a vertical separator, and ends with a StatusComponent bound to the given model.
 */
package com.caldetor.common.ui.status;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class StatusPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel				messageLabel;

	private StatusComponent	component;

	public StatusPanel(StatusModel model, JComponent... items) {
		super(new BorderLayout());

		messageLabel = new JLabel();
		component = new StatusComponent() {
			private static final long serialVersionUID = 1L;

			@Override
			public void focus(StatusMessage error) {
				error.focus();
			}
		};

		add(new JSeparator(), BorderLayout.NORTH);

		JPanel inner = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The items appear left to right in argument order, each one followed by a vertical
		// separator.
		for (JComponent item : items) {
			inner.add(item);
			JSeparator sep = new JSeparator(JSeparator.VERTICAL);
			inner.add(sep);
		}

		inner.add(component);
		// Passing a null model leaves the label reading "no issues", and the popup never opens.
		component.setStatusModel(model);

		add(inner, BorderLayout.CENTER);
		add(messageLabel, BorderLayout.WEST);

		inner.setBorder(new EmptyBorder(0, 0, 0, 5));
		messageLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
	}

	/**
	 * Replaces both the icon and the text; passing null for either one clears it from the label.
	 */
	public void setMessage(Icon icon, String message) {
		messageLabel.setIcon(icon);
		messageLabel.setText(message);
	}
}
