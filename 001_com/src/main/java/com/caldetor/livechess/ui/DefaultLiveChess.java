/*
 * Hosts the application's windows and registers itself as the LiveChess service when constructed.
 * start() opens the main stage around a LiveChessUI, and its scene becomes the owner for error,
 * info, confirm and API dialogs, so those calls rely on start() having run first. window() opens
 * at most one stage per component, and create() records each one in the cache. Closing a stage
 * removes its component from the cache. stop() force-closes every cached window, then closes the
 * main stage.
 */
package com.caldetor.livechess.ui;

import com.caldetor.chess.javafx.ui.UICommon;
import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.LiveChessUIConfig;
import com.caldetor.livechess.fx.controller.EBoardController;
import com.caldetor.livechess.fx.controller.TournamentController;
import com.caldetor.platform.ModuleContext;
import com.caldetor.ui.core.DialogComponent;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.WindowComponent;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.xml.bind.JAXBException;

@RegisterService(LiveChess.class)
public class DefaultLiveChess implements LiveChess {

	/**
	 * Taken from the static LiveChessLayout.config at construction; saveConfig() persists it.
	 */
	private LiveChessUIConfig config;
	/**
	 * One entry per open window, keyed by its component; the main stage's entry is added by
	 * start() through create().
	 */
	private Map<WindowComponent,Instance> cache = new HashMap<>();
	/**
	 * Set in start(); showEBoardInfo and link go through it, so they need start() to have run.
	 */
	private LiveChessUI ui;
	/**
	 * Scene of the main stage, used as the owner for error, info, quit and API dialogs.
	 */
	private Scene scene;
	private Stage stage;
	private ModuleContext context;

	DefaultLiveChess(ModuleContext context) {
		this.context = context;
		config = LiveChessLayout.config;
		stage = new Stage();
		ServiceAccess.register(LiveChess.class, this);
	}

	@Override
	public void saveConfig() throws JAXBException {
		config.save();
	}

	@Override
	public void showEBoardInfo(EBoardInfo info) {
		// A null info clears and hides the detail area below the sidebar.
		if (info == null) {
			ui.detail(null);
		} else {
			EBoardController controller = new EBoardController();
			controller.setEBoardInfo(info);
			ui.detail(controller.ui(new LiveChessLayout(controller))); 
		}
	}

	@Override
	public void error(String title, String message, Exception e) {
		UICommon.error(scene, title, message, e);
	}

	@Override
	public void info(String title, String message) {
		UICommon.info(scene, title, message);
	}

	@Override
	public void window(WindowComponent component, Consumer<? super WindowComponent> activation) {
		// A component that already has a window is brought back instead of opening a second one;
		// activation is still run on the cached component.
		Instance instance = cache.get(component);
		if (instance != null) {
			instance.stage.setIconified(false);
			instance.stage.requestFocus();
			if (activation != null) {
				activation.accept(instance.component);
			}
			return;
		}
		
		// Closing this stage, by code or by the user, closes the component and drops it from the
		// cache, so a later window() call builds it again.
		Stage stage = new Stage() {

			@Override
			public void close() {
				component.close();
				cache.remove(component);
				super.close();
			}
			
		};
		
		// pad is true, so every secondary window gets the "ui-padding" style.
		create(stage, component, true);
		stage.show();
		if (activation != null) {
			activation.accept(component);
		}
	}


	private Scene create(Stage stage, WindowComponent component, boolean pad) {
		// A close request is cancelled when the component refuses it; otherwise stage.close()
		// runs, which for stages from window() is the overriding close above.
		stage.setOnCloseRequest(event -> {			
			if (component.allowClose()) {
				stage.close();
			} else {
				event.consume();
			}
		});

		try (InputStream is = getClass().getResource("icon.png").openStream()) {
		stage.getIcons().add(new Image(is));
		} catch (IOException e) {
			// TODO: log the fact that the icon was not available
		}

		// The component's region is anchored at zero on all four sides, so it fills the pane.
		Region region = component.ui(new LiveChessLayout(component));
		AnchorPane pane = new AnchorPane(region);
		AnchorPane.setTopAnchor(region, 0.0);
		AnchorPane.setRightAnchor(region, 0.0);
		AnchorPane.setBottomAnchor(region, 0.0);
		AnchorPane.setLeftAnchor(region, 0.0);
		if (pad) {
			pane.getStyleClass().add("ui-padding"); 
		}

		stage.titleProperty().bind(component.title());
		stage.setResizable(component.isResizable());

		Scene scene = new Scene(pane);
		scene.getStylesheets().addAll("fonts.css", "livechess.css", "ui-stylesheet.css");
		stage.setScene(scene);

		// A fixed-size stage is resized on each height change of its content, and once more after
		// the first layout pass.
		if (!component.isResizable()) {
			// a fixed-size stage follows the height of its content
			region.heightProperty().addListener(l -> stage.sizeToScene());
			Platform.runLater(() -> stage.sizeToScene());
		} else {
			// A resizable stage takes its size after the first layout as its minimum, so it can
			// grow but not shrink below that.
			Platform.runLater(() -> {
				stage.setMinHeight(stage.getHeight());
				stage.setMinWidth(stage.getWidth());
			});
		}

		// Registering here makes the stage reachable by close(), stop() and later window() calls.
		cache.put(component, new Instance(stage, component));
		return scene;
	}

	@Override
	public void dialog(UIView view, DialogComponent node) {
		Stage stage = new Stage();
		// Application-modal, so the other windows take no input until this dialog closes.
		stage.initModality(Modality.APPLICATION_MODAL);		
		stage.titleProperty().bind(node.title());
		stage.getIcons().add(new Image("/com/caldetor/livechess/ui/icon.png"));

		// The confirm button saves the node and then closes the dialog; it stays disabled while
		// the node reports it is not ready.
		UIAction action = UIAction.call(ModuleMain.class, node.getType(), vw -> {
			node.save();
			vw.close();
		});
		action.disableProperty().bind(node.readyProperty().not());
		HorizontalLayoutUI buttons = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		buttons.add(LCUI.spacer()).grow();
		buttons.add(new ButtonUI(action));
		LiveChessLayout layout = new LiveChessLayout(ModuleMain.class);
		VerticalLayoutUI box = new VerticalLayoutUI();
		box.add(node);
		box.add(buttons);
		VBox vbox = box.ui(layout);	
		vbox.getStyleClass().add("ui-padding"); 
		Scene scene = new Scene(vbox);
		stage.setScene(scene);		
		scene.getStylesheets().addAll("fonts.css", "livechess.css", "ui-stylesheet.css");

		stage.show();
	}

	@Override
	public void close(WindowComponent component) {
		// Removing the entry before closing keeps the overriding close from finding it still in
		// the cache.
		Instance instance = cache.remove(component);
		if (instance != null) {
			instance.stage.close();
		}
	}

	@Override
	public void quit() {
		// Shutdown happens only after the user confirms in a dialog owned by the main scene.
		if (UICommon.confirm(scene, "Quit DGT LiveChess", "Are you sure you want to quit ?", true)) {
			context.shutdown();
		}
	}

	@Override
	public void restart() {
		context.restart();
	}

	@Override
	public FXAPI execute(APIOperation operation) {
		return FXAPI.execute(scene, operation);
	}

	@Override
	public void link(Object target) {
		// A FXNodeUI class opens that controller with no target, and a Tournament opens the
		// tournament controller on it; any other target is ignored.
		if (target instanceof Class && FXNodeUI.class.isAssignableFrom((Class<?>)target)) {
			ui.showController((Class<? extends FXNodeUI>) target, null);
			return;
		}
		if (target instanceof Tournament) {
			ui.showController(TournamentController.class, target);
			return;
		}
	}

	public void start() {
		// The main window is created without padding, and its LiveChessUI becomes the ui field.
		scene = create(stage, ui = new LiveChessUI(), false);
		stage.show();
	}

	public void stop() {
		// Iterates over a copy because closing a window stage removes its entry from cache.
		for (Instance c: new ArrayList<>(cache.values())) {
			c.close();
		}
		stage.close();
	}

	@Override
	public void showDocument(String uri) {
		context.getApplication().getHostServices().showDocument(uri);
	}
	
	public Stage getStage() {
		return stage;
	}

	private static class Instance {
		private Stage stage;
		private WindowComponent component;
		
		public Instance(Stage stage, WindowComponent component) {
			this.stage = stage;
			this.component = component;
		}
		
		public void close() {
			// Setting force-close before close() lets the component know the close cannot be
			// refused.
			component.forceClose();
			component.close();
			stage.close();
		}
		
	}


}
