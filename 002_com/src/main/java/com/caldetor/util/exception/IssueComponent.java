/*
 * Swing panel that lays out an issue's details as a two-column form of read-only fields, with
 * labels on the left and values on the right. It adds a scrollable stack trace when the issue
 * carries an exception. Rows for location, thread and exception appear only when those values are
 * non-null.
 */
package com.caldetor.util.exception;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class IssueComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public IssueComponent(Issue issue) {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.gridx = 1;
		gc.gridy = 1;
		gc.ipadx = 5;
		gc.ipady = 5;

		add(new JLabel("Message"), gc);
		gc.gridy++;
		String location = issue.getLocation();
		Throwable throwable = issue.getThrowable();
		Thread thread = issue.getThread();
		String message = issue.getMessage();

		// The label pass and the value pass below must test the same conditions in the same order,
		// or labels and values end up on different rows.
		if (location != null) {
			add(new JLabel("Location"), gc);
			gc.gridy++;
		}
		add(new JLabel("Time"), gc);
		gc.gridy++;
		if (thread != null) {
			add(new JLabel("Thread"), gc);
			gc.gridy++;
		}
		if (throwable != null) {
			add(new JLabel("Exception"), gc);
			gc.gridy++;
			// The Stacktrace label sits one row below Exception; the value pass matches this by
			// placing the class name first and then moving down one row for the trace.
			add(new JLabel("Stacktrace"), gc);
		}

		gc.gridy = 1;
		gc.gridx = 2;


		add(tc(new JTextField(message)), gc);
		gc.gridy++;
		if (location != null) {
			add(tc(new JTextField(location.toString())), gc);
			gc.gridy++;
		}
		add(tc(new JTextField(new Date(issue.getTimestamp()).toString())), gc);
		gc.gridy++;
		if (thread != null) {
			add(tc(new JTextField(thread.toString())), gc);
			gc.gridy++;
		}
		if (throwable != null) {
			add(tc(new JTextField(throwable.getClass().getName())), gc);

			StringWriter sw = new StringWriter();
			PrintWriter s = new PrintWriter(sw);
			throwable.printStackTrace(s);
			s.close();

			JTextArea ta = new JTextArea(sw.toString());
			ta.setEditable(false);
			JScrollPane sp = new JScrollPane(ta,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			sp.setPreferredSize(new Dimension(700,300));
			// Weights are set only here, just before the last component, so the trace area alone
			// takes any extra space.
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridy++;

			add(sp, gc);

		}

		setSize(getPreferredSize());
	}

	private Component tc(JTextField jTextField) {
		jTextField.setEditable(false);
		return jTextField;
	}
}
