/*
 * Runs an APIOperation against a JavaFX scene. It starts from the precondition report, or from the
 * check report when there is none, and loops over report statuses: it asks the user to confirm
 * warnings, shows prompts, and reports errors or info, until the operation runs or stops. The last
 * report decides whether complete or cancel runs its callback.
 */
package com.caldetor.livechess.fx;

import com.caldetor.chess.javafx.ui.UICommon;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.services.ErrorService;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.javafx.builder.FXScene;

import javafx.scene.Node;
import javafx.scene.Scene;

public class FXAPI implements APIResult {

	private Scene scene;
	private APIOperation.Report report;
	
	public static FXAPI execute(Scene scene, APIOperation api) {
		
		FXAPI retv = new FXAPI(scene);
		retv.run(api);
		return retv;
	}
	
	public static FXAPI execute(UIView view, APIOperation api) {
		
		return execute(((FXScene) view).getScene(), api);
	}
	
	public static FXAPI execute(Node node, APIOperation api) {
		
		return execute(node.getScene(), api);
	}
	
	public FXAPI(Scene scene) {
		this.scene = scene;
	}
	
	private void run(APIOperation api) {
		
		report = api.precondition();
		if (report == null) {
			report = api.check();
		}
		
		while (true) {
			
			switch (report.getStatus()) {
				case WARNING:
					if (!UICommon.confirm(scene, api.getSummary(), report.getDetail(), true)) {
						// Declining leaves the report at WARNING, so only cancel callbacks run.
						return;
					}
					report = report.next();
					if (report != null) {
						break;
					}
					// no further report: execute as confirmed
				case OK:
					// Example: check gives WARNING, the user confirms, next() returns null,
					// execute returns OK, and complete callbacks run.
					report = api.execute();
					if (report.getStatus() == APIOperation.Status.EXCEPTION) {
						
						ServiceAccess.get(ErrorService.class).report(api.getSummary(), api, report.getThrowable());
					}
					// An INFO result is shown, but since it is not OK only cancel callbacks run
					// afterwards.
					if (report.getStatus() == APIOperation.Status.INFO) {
						UICommon.info(scene, api.getSummary(), report.getDetail());
					}
					return;
				
				case PROMPT:
					// The prompt's answer becomes the next report and the loop starts again.
					report = report.ui(scene);
					break;

				case NOTPOSSIBLE:
				case EXCEPTION:
					
					UICommon.error(scene, api.getSummary(), report.getDetail(), null);
					return;
					
				case CANCEL:
					return;

				case INFO:
					UICommon.info(scene, api.getSummary(), report.getDetail());
					return;
			}
		}
		
	}
	
	@Override
	public FXAPI complete(Runnable runnable) {
		if (report != null && report.getStatus() == APIOperation.Status.OK) {
			runnable.run();
		}
		return this;
	}
	
	@Override
	public FXAPI cancel(Runnable runnable) {
		if (report == null || report.getStatus() != APIOperation.Status.OK) {
			runnable.run();
		}
		return this;
	}
}
