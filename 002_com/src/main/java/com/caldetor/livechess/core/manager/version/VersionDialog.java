/*
 * Shows a non-modal notice that a newer release is available. It has a checkbox to stop reminders,
 * a Download button that opens the upgrade URL in the desktop browser, and an Ok button that
 * writes the checkbox choice into the VersionManager and saves it. The constructor makes the
 * dialog visible itself, so creating it is enough to display it.
 */
package com.caldetor.livechess.core.manager.version;

import com.caldetor.util.exception.ExceptionReport;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VersionDialog
	extends
		JDialog

{
	private static final long serialVersionUID = 1L;

	private JCheckBox cb;

	private JButton visit;

	private JButton close;

	public VersionDialog(final VersionManager versionManager,
			final VersionUpgrade upgrade)
	{
		JPanel content = new JPanel(new MigLayout());
		content.add(new JLabel("<html><p>A newer release "
				+ upgrade.getVersion() + " of livechess is available.</p></html>"),
				"center, wrap");
		content.add(cb = new JCheckBox("Do not remind me again"), "left, wrap");
		// The checkbox is the inverse of the manager's check flag, so a ticked box means future
		// update checks are turned off.
		cb.setSelected(!versionManager.isCheck());
		content.add(visit = new JButton("Download"), "split, right");
		content.add(close = new JButton("Ok"));

		setTitle("Livechess Update");
		setContentPane(content);
		pack();
		// Closing from the window frame does nothing, so Ok is the only way the checkbox choice
		// gets saved.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(null);
		setVisible(true);

		close.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				versionManager.setCheck(!cb.isSelected());

				setVisible(false);
				dispose();

				versionManager.save();
			}
		});

		visit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Desktop.getDesktop().browse(new URI(upgrade.getUrl()));
				}
				catch (IOException e1)
				{
					ExceptionReport.caught(e1);
				}
				catch (URISyntaxException e1)
				{
					ExceptionReport.caught(e1);
				}
			}
		});

	}

}
