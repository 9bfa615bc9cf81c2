/*
 * Model behind ApplicationBinding. Each @Action method answers the binding action of the same
 * name, opening a dialog on the frame or delegating to UICommon. The @Triggers method copies the
 * bean's upload flag into the upload manager. The constructor first seeds that flag from the
 * manager so the check box starts out matching it.
 */
package com.caldetor.livechess.core;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.annotations.Triggers;
import com.caldetor.common.ui.binding.model.BeanBindingModel;
import com.caldetor.livechess.core.ui.caissa.CaissaController;
import com.caldetor.livechess.core.ui.config.ConfigController;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.JFrame;

public class ApplicationController extends BeanBindingModel<ApplicationConfig> {

	private JFrame frame;

	public ApplicationController(JFrame frame, ApplicationConfig bean) {
		super(bean);
		this.frame = frame;
		// Needs ApplicationContext's upload manager to exist already; LiveChess creates the
		// managers before this controller.
		bean.setUpload(ApplicationContext.getUploadManager().isEnabled());
	}

	@Action("file")
	public void file() {

	}

	@Action("preferences")
	public void preferences() {
		new ConfigController().show(frame);
	}

	@Action("caissa")
	public void caissa() {
		new CaissaController().show(frame);
	}

	@Action("about")
	public void about() {
		UICommon.about();
	}

	@Action("quit")
	public void quit() {
		UICommon.exit();
	}

	@Triggers("upload")
	public void update(String property) {
		ApplicationContext.getUploadManager().setEnabled(getBean().isUpload());
	}
}
