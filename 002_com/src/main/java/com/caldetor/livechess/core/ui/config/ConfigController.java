/*
 * Runs the modal preferences dialog for the upload manager's FTP settings. The FTP form edits an
 * FTPModel built from a clone of the current FTP config. apply() hands that model's bean back to
 * the upload manager, and cancel() drops it; both close the dialog and dispose the controller.
 */
package com.caldetor.livechess.core.ui.config;

import com.caldetor.common.ui.binding.util.ApplyCancelBinding;
import com.caldetor.common.ui.binding.util.ApplyCancelController;
import com.caldetor.livechess.core.ApplicationContext;
import com.caldetor.livechess.core.manager.upload.UploadManager;
import com.caldetor.livechess.core.ui.config.ftp.FTPBinding;
import com.caldetor.livechess.core.ui.config.ftp.FTPModel;
import com.caldetor.livechess.core.ui.config.ftp.FTPPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ConfigController 
	extends 
		ApplyCancelController
		
{
	private FTPBinding ftp = new FTPBinding();

	private ApplyCancelBinding confirm = new ApplyCancelBinding();

	private ConfigPanel panel = new ConfigPanel(new FTPPanel(ftp), confirm);
	
	private JDialog dialog;

	private FTPModel ftpModel;
	
	public ConfigController()
	{
		setApplyForced(true);
		
		/* Bindings */
		addBinding(ftp);
		addBinding(confirm);

		/* Models */
		UploadManager upload = ApplicationContext.getUploadManager();
		// Edits stay on the model's bean until apply() passes it to setFTPConfig.
		ftpModel = new FTPModel(upload.getFTPConfig().clone());
		
		/* Populate GUI */
		confirm.setBindingModel(this);
		ftp.setBindingModel(ftpModel);
	}
	
	/**
	 * Needs show() to have run first, because dialog is set only there; it is disposed here after
	 * the model's bean is handed back.
	 */
	@Override
	public void apply()
	{
		/* Save Bindings */
		UploadManager upload = ApplicationContext.getUploadManager();
		upload.setFTPConfig(ftpModel.getBean());
		
		/* Dispose Dialog */
		dialog.dispose();

		/* Dispose Controller */
		dispose();
	}

	@Override
	public void cancel()
	{
		/* Dispose Dialog */
		dialog.dispose();

		/* Dispose Controller */
		dispose();
	}

	public void show(JFrame frame)
	{
		dialog = new JDialog(frame);
		dialog.setTitle("Toma Flash Display (FTP) & HTTP Preferences");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setContentPane(panel);
		dialog.setModal(true);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		
	}
}
