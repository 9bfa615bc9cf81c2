/*
 * Builds the preferences panel: a tabbed pane holding the FTP form, which grows to fill the space,
 * and below it right-aligned buttons built from the binding's cancel and apply actions.
 */
package com.caldetor.livechess.core.ui.config;

import com.caldetor.common.ui.binding.util.ApplyCancelBinding;
import com.caldetor.livechess.core.ui.config.ftp.FTPPanel;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

class ConfigPanel 
	extends
		JPanel
{
	private static final long serialVersionUID = 1L;

	public ConfigPanel(FTPPanel ftp, ApplyCancelBinding confirm)
	{
		setLayout(new MigLayout("","",""));
		
		JTabbedPane tab = new JTabbedPane();
		tab.addTab("FTP", ftp);
		add(tab,"grow, push, wrap");
		
		add(new JButton(confirm.cancel()),"right, split");
		add(new JButton(confirm.apply()),"wrap");
	}
}
