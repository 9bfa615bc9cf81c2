/*
 * Declares the Swing widgets for one FTP account form, each input paired with a label field named
 * with a `$label` suffix, plus a table of tournament directories and a "check" action. FTPPanel
 * arranges these fields, and FTPModel handles the "check" action and the validation for the same
 * property names.
 */
package com.caldetor.livechess.core.ui.config.ftp;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;
import com.caldetor.livechess.ui.components.JInputField;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class FTPBinding extends DefaultBinding  {	
	// same preference for all FTP accounts
	public static TablePreference DIR;
	
	static {
		TablePreferenceBuilder b=new TablePreferenceBuilder();
		b.column("tournament");
		// Only the directory and enabled columns are editable; the tournament column stays
		// read-only.
		b.column("directory").editable();
		b.column("enabled").editable();
		DIR=b.getTablePreference();
		// The manager is attached after the preference is built, because it needs the finished
		// preference object.
		DIR.setManager( new JsonTablePreferenceManager(DIR,"ftpDirectoryTable"));

	}

	
	protected JInputField hostname = new JInputField(30);
	protected JLabel hostname$label = new JLabel("FTP server");
	protected JInputField username = new JInputField(10);
	protected JLabel username$label = new JLabel("username");
	protected JPasswordField password = new JPasswordField(10);
	protected JLabel password$label = new JLabel("password");
	protected JCheckBox store = new JCheckBox();
	protected JLabel store$label = new JLabel("save password");
	protected JInputField url = new JInputField(30);
	protected JLabel url$label = new JLabel("URL:");
	protected JInputField licensee = new JInputField(30);
	protected JLabel licensee$label = new JLabel("licensee");
	/**
	 * The interval and max. poll fields are sized for short values, 4 columns wide against 30 for
	 * host and URL.
	 */
	protected JInputField interval = new JInputField(4);
	protected JLabel interval$label = new JLabel("interval");
	protected JInputField maxpoll = new JInputField(4);
	protected JLabel maxpoll$label = new JLabel("max. poll");
	protected JCheckBox active = new JCheckBox();
	protected JLabel active$label = new JLabel("active FTP");
	protected JCheckBox pgn = new JCheckBox();
	protected JLabel pgn$label = new JLabel("publish PGN");
	protected JCheckBox upload = new JCheckBox();
	protected JLabel upload$label = new JLabel("upload html & flash");

	protected JLabel directories$label = new JLabel("tournaments");	
	/**
	 * Rows are TFDDirectory objects, shown with the shared DIR columns.
	 */
	protected BindingTable directories = new BindingTable(DIR,TFDDirectory.class);
	
	protected Action check=new BindingAction("check");
}
