/*
 * Main window of the application. Its File menu is built from the actions in ApplicationBinding,
 * and its content pane is a status component that wraps the padded application panel together with
 * the upload check box. Closing the window runs the same quit action as the menu, and setMesssage
 * forwards text to the status bar.
 */
package com.caldetor.livechess.core;

import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.livechess.ui.UIMessage;
import com.caldetor.livechess.ui.components.UIStatusComponent;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ApplicationFrame extends JFrame implements UIMessage {

	private static final long serialVersionUID = 1L;

	private LiveChess liveChess;

	private UIStatusComponent status;

	public ApplicationFrame(LiveChess liveChess) {

		ApplicationBinding binding = liveChess.getBinding();

		setTitle(Release.name);
		setIconImage(UICommon.applicationIcon());

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(binding.file);
		menuBar.add(fileMenu);
		fileMenu.add(new JMenuItem(binding.preferences));
		fileMenu.add(new JMenuItem(binding.caissa));
		// On macOS the About entry is left out of this menu, because main registers About through
		// MacUI instead.
		if (!UICommon.isMac()) {
			fileMenu.addSeparator();
			fileMenu.add(new JMenuItem(binding.about));
		}
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(binding.quit));
		setJMenuBar(menuBar);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Routes the close button through the quit action so both paths exit the same way.
				// DO_NOTHING_ON_CLOSE below stops Swing from hiding the window on its own.
				ApplicationFrame.this.liveChess.getBinding().quit.execute();
			}
		});
		setLocationByPlatform(true);

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setContentPane(status = UICommon.status(
				ApplicationContext.getStatusManager(),
				UICommon.pad(liveChess.getPanel()), binding.upload));
		pack();
		// Assigned last, but the close listener only reads this field when a close event arrives,
		// which happens after construction.
		this.liveChess = liveChess;
	}

	@Override
	public void setMesssage(Icon icon, String message) {
		status.setMessage(icon, message);
	}

}
