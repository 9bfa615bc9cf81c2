/*
 * Tests an FTP configuration in the background and reports the outcome on the Swing thread. It
 * connects, then for each enabled directory changes into it, stores a small test file and deletes
 * it again, and always closes the connection. It then calls the done() hook and shows a dialog.
 */
package com.caldetor.livechess.core.ui.config.ftp;

import com.caldetor.livechess.core.manager.upload.ftp.FTPConfig;
import com.caldetor.livechess.core.manager.upload.ftp.FTPOutput;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class FTPCheck implements Runnable {

	private FTPConfig ftp;


	public FTPCheck(FTPConfig ftp) {
		this.ftp=ftp;
	}

	@Override
	public void run() {
		// Holds the first failure; null at the end means every step succeeded.
		Exception ex=null;
		try {
			FTPOutput client=new FTPOutput(ftp, 0);
			try {
				// Disabled directories are skipped, and the first failing directory ends the loop.
				// If no directory is enabled, only the connection is tested.
				for (TFDDirectory d:ftp.getDirectories()) {
					if (d.isEnabled()) {
						try {
							client.chdir(d);
						} catch (IOException e) {
							ex=new RuntimeException(String.format("Can not chdir to '%s'", d.getDirectory()));
							break;
						}
						String file = "test.txt";
						// storeFile reports failure by returning false rather than throwing, so
						// the result is checked here.
						if (!client.getFTPClient().storeFile(file,new ByteArrayInputStream("test".getBytes()))) {
							ex=new RuntimeException(String.format("Can not write to '%s'", d.getDirectory()));
							break;
						}	
						// The delete result is not checked, so a leftover test file does not fail
						// the check.
						client.getFTPClient().dele(file);
					}
				}
			}
			finally {
				// Runs even after a break or an exception, so the connection is closed in every
				// case.
				client.close();
			}
		} catch (IOException ioex) {
			ex=ioex;
		}
		finally {
			// Computed in the finally block so the dialog appears after both success and
			// IOException.
			final String message=ex==null?"Connection successful":ex.getMessage();
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					// done() runs on the Swing thread before the modal dialog, so subclass state
					// is reset even while the dialog is open.
					done();
					JOptionPane.showMessageDialog(null, message);				
				}
			});
		}
}

	/**
	 * Empty hook; FTPModel overrides it to clear its running-check state.
	 */
	protected void done() {
		// template nop
		
	}

}
