/*
 * Binds an FTPConfig bean to the FTP form. It rejects malformed URLs and runs the connection check
 * in the background, allowing at most one check at a time. The "check" action is enabled only when
 * hostname and username are set and no check is running, and that state is recomputed on
 * construction, on hostname or username changes, and when a check starts or ends.
 */
package com.caldetor.livechess.core.ui.config.ftp;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.annotations.Constraint;
import com.caldetor.common.ui.binding.annotations.Triggers;
import com.caldetor.common.ui.binding.model.BeanBindingModel;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.livechess.core.manager.upload.ftp.FTPConfig;
import com.caldetor.livechess.ui.UICommon;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

public class FTPModel extends BeanBindingModel<FTPConfig>{
	
	private BindingPoint check=bindingPoint("check");

	/**
	 * Non-null exactly while a check runs: set in check() and cleared by the done() override on
	 * the Swing thread.
	 */
	private FTPCheck checking;

	public FTPModel(FTPConfig ftp) {
		super(ftp);
		hostUsernameChange(null);
	}

	@Triggers( {"hostname","username" })
	public void hostUsernameChange(String property) {
		FTPConfig config=getBean();
		// For example, hostname set but username null gives a disabled action; both set while a
		// check runs also gives disabled.
		check.setEnabled(checking==null && config.getHostname()!=null && config.getUsername()!=null);
	}
	
	@Constraint("url")
	public String url( String url) {
		// A null URL is accepted; a non-null one must parse, otherwise the error text is returned,
		// and null means valid.
		if (url!=null) {
			try {
				new URL(url);
			} catch (MalformedURLException e) {
				return "Not a valid URL";
			}
		}
		return null;
	}

	
	@Action(value="check")
	public void check() {
		// Guards against a second concurrent check, for example when the action is triggered
		// before its enabled state is refreshed.
		if (checking !=null) {
			JOptionPane.showMessageDialog(null, "FTP connection check busy");
			return;
		}
		checking=new FTPCheck(getBean()) {
			@Override
			protected void done() {
				checking=null;
				hostUsernameChange(null);
			}
		};
		// Called after checking is assigned so the action is disabled before the background work
		// starts.
		hostUsernameChange(null);
		UICommon.execute(checking);
	}

}
