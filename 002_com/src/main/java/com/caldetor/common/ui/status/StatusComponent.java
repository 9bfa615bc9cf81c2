/*
 * A status-bar label that shows how many messages a StatusModel holds, as "no issues" in black or
 * "N issues" in red. When the pointer enters the label, a popup opens directly above it and lists
 * the messages. Clicking a message row hides the popup and passes that message to focus. Model
 * changes reach the label through slistener, which reschedules init on the Swing event thread.
 * Hiding is delayed: leaving the label starts a 500 ms one-shot timer, and entering the popup
 * stops it, so the pointer can cross from the label into the popup without the popup closing.
 */
package com.caldetor.common.ui.status;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class StatusComponent extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * Fires popHide once, 500 ms after the last restart, unless entering the label or the popup
	 * stops it first.
	 */
	private Timer			hideTimer;

	/**
	 * A placeholder that reports zero messages, so the constructor's init can run before any
	 * setStatusModel call. popShow returns on a zero count before it would ever ask this
	 * placeholder for its messages.
	 */
	private StatusModel		model			= new StatusModel() {

												@Override
												public void removeStatusModelListener(StatusModelListener slistener) {
												}

												@Override
												public Collection<StatusMessage> getStatusMessages() {
													return null;
												}

												@Override
												public int getStatusMessageCount() {
													return 0;
												}

												@Override
												public void addStatusModelListener(StatusModelListener slistener) {
												}
											};

	private PopupPanel		popup;

	/**
	 * The popup row that is currently highlighted. The popup's mouse listener sets it, and both
	 * popHide and init reset it.
	 */
	private MessageLabel	focus;

	public StatusComponent() {
		popup = new PopupPanel();

		addMouseListener(mlistener);
		addMouseMotionListener(mlistener);

		setOpaque(true);
		setFocusable(false);

		// Swing timers fire on the event thread, so popHide runs there just as it does for the
		// mouse handlers.
		hideTimer = new Timer(500, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				popup.popHide();
			}
		});
		hideTimer.setRepeats(false);

		// init reads both model and popup, so it runs only after both have been assigned.
		init();
	}

	/**
	 * An overridable hook that the popup calls with the message behind a clicked row.
	 */
	public void focus(StatusMessage error) {
		error.focus();
	}

	/**
	 * A one-column panel holding a hint row followed by one MessageLabel per message. It is
	 * displayed inside a Popup window positioned above the status label.
	 */
	private class PopupPanel extends JPanel {

		private static final long	serialVersionUID	= 1L;

		private Popup				popupWindow;

		private MouseAdapter		mlistener			= new MouseAdapter() {

															@Override
															public void mouseEntered(MouseEvent e) {
																// Cancels the hide that the timer scheduled when the
																// pointer left the label on its way here.
																hideTimer.stop();
															}

															@Override
															public void mouseMoved(MouseEvent e) {
																// Returns the row under the pointer, or the panel
																// itself when the pointer is on the border between
																// rows.
																Component component = e.getComponent().getComponentAt(
																		e.getPoint());
																// Clears the old highlight whenever the pointer
																// moves off that row, including onto the hint row or
																// the panel itself.
																if (component != focus && focus != null) {
																	focus.setFocus(false);
																}
																if (component instanceof MessageLabel) {
																	focus = (MessageLabel) component;
																	focus.setFocus(true);
																}
															}

															@Override
															public void mouseClicked(MouseEvent e) {
																Component component = e.getComponent().getComponentAt(
																		e.getPoint());
																if (component instanceof MessageLabel) {
																	// Closing the popup first also clears the highlight,
																	// and the clicked row's message then goes to the
																	// outer focus method.
																	popup.popHide();
																	focus(((MessageLabel) component).error);
																}
															}

															@Override
															public void mouseExited(MouseEvent e) {
																// Leaving the popup closes it at once; stopping the
																// timer keeps a pending hide from firing afterwards.
																popup.popHide();
																hideTimer.stop();
															}
														};

		public PopupPanel() {
			setBorder(new LineBorder(Color.BLACK));
			addMouseMotionListener(mlistener);
			addMouseListener(mlistener);

			setBackground(Color.WHITE);
			// Zero rows means the grid grows to any number of rows, in one column, all of equal
			// height.
			setLayout(new GridLayout(0, 1));
			setVisible(false);
		}

		public void popShow() {
			// With no messages there is nothing to list, so the popup stays hidden.
			if (model == null || model.getStatusMessageCount() == 0) {
				return;
			}

			// The rows are rebuilt from the model on every show, so the popup lists the messages
			// as they are at that moment.
			removeAll();
			JLabel hint = new JLabel("Click on the message for more details");
			hint.setBorder(new StatusBorder());
			add(hint);

			for (StatusMessage e : model.getStatusMessages()) {
				add(new MessageLabel(e));
			}
			setVisible(true);

			// Any previous popup window is hidden before a new one is obtained at the current
			// position.
			if (popupWindow != null) {
				popupWindow.hide();
			}
			Point location = StatusComponent.this.getLocationOnScreen();
			// Example: with the label at screen y 700 and a preferred popup height of 60, the
			// popup gets y 640, so its bottom edge meets the label's top.
			Dimension size = getPreferredSize();

			// place the popup directly above the status label
			location.y -= size.height;

			setSize(size);
			setLocation(location.x, location.y);

			popupWindow = PopupFactory.getSharedInstance().getPopup(StatusComponent.this, this, location.x, location.y);
			popupWindow.show();
		}

		/**
		 * Every step checks for null first, so the timer, a popup exit, a row click and init can
		 * all call this even when the popup is already hidden.
		 */
		public void popHide() {
			setVisible(false);
			if (popupWindow != null) {
				popupWindow.hide();
				popupWindow = null;
			}
			// Clears the highlight, so the next showing starts with no row selected.
			if (focus != null) {
				focus.setFocus(false);
				focus = null;
			}
		}
	}

	/**
	 * A popup row bound to one message. It uses the look-and-feel list colors, so the highlighted
	 * row looks like a selected list item.
	 */
	private class MessageLabel extends JLabel {

		private static final long	serialVersionUID	= 1L;

		private StatusMessage	error;

		public MessageLabel(StatusMessage error) {
			this.error = error;
			// The label must be opaque, or its background color is never painted.
			setOpaque(true);
			setText(error.message());
			setFocus(false);
			setBorder(new EmptyBorder(2, 2, 2, 2));
		}

		void setFocus(boolean focus) {
			if (focus) {
				setForeground(UIManager.getColor("List.selectionForeground"));
				setBackground(UIManager.getColor("List.selectionBackground"));
			} else {
				setForeground(UIManager.getColor("List.foreground"));
				setBackground(UIManager.getColor("List.background"));
			}
		}
	}

	/**
	 * Does nothing when given the model already in use. Otherwise it moves slistener from the old
	 * model to the new one, fires a "statusModel" property change and refreshes the label text.
	 * When the new model is null, the label keeps its last text and popShow never opens the popup.
	 */
	public void setStatusModel(StatusModel model) {
		if (model == this.model) {
			return;
		}
		if (this.model != null) {
			this.model.removeStatusModelListener(slistener);
		}
		if (model != null) {
			model.addStatusModelListener(slistener);
		}

		slistener.onStatusModelChange(model);

		StatusModel oldModel = this.model;
		this.model = model;
		firePropertyChange("statusModel", oldModel, model);

		if (this.model != null) {
			init();
		}
	}

	public StatusModel getStatusModel() {
		return model;
	}

	/**
	 * Example: a count of 3 gives the red text "3 issues". This also closes an open popup when no
	 * messages remain and drops the focus reference.
	 */
	private void init() {
		switch (model.getStatusMessageCount()) {
		case 0:
			setText("no issues");
			setForeground(Color.BLACK);
			break;
		case 1:
			setText("1 issue");
			setForeground(Color.RED);
			break;
		default:
			setText(String.format("%d issues", model.getStatusMessageCount()));
			setForeground(Color.RED);
			break;
		}

		// An open popup is closed only when the count is zero; otherwise its rows stay as they
		// were built by the last popShow.
		if (popup.isVisible() && model.getStatusMessageCount() == 0) {
			popup.popHide();
		}
		focus = null;
	}

	/**
	 * Ignores events from any model other than the current one. Models may call it on any thread,
	 * so the refresh is posted to the Swing event thread with invokeLater.
	 */
	private StatusModelListener	slistener	= new StatusModelListener() {

												@Override
												public void onStatusModelChange(StatusModel arg) {
													if (model != arg) {
														return;
													}
													SwingUtilities.invokeLater(new Runnable() {

														@Override
														public void run() {
															init();
														}
													});
												}
											};

	/**
	 * Entering the label shows the popup and cancels any pending hide; leaving the label restarts
	 * the 500 ms hide timer.
	 */
	private MouseAdapter		mlistener	= new MouseAdapter() {

												@Override
												public void mouseEntered(MouseEvent e) {
													popup.popShow();
													hideTimer.stop();
												}

												@Override
												public void mouseExited(MouseEvent e) {
													hideTimer.restart();
													super.mouseExited(e);
												}
											};
}
