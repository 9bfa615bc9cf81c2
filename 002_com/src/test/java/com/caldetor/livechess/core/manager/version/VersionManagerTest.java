package com.caldetor.livechess.core.manager.version;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.livechess.network.StandIn;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class VersionManagerTest {

	@Test
	void offersANewerRelease() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		new File("config/settings/" + VersionStatus.class.getName() + ".json").delete();
		System.setProperty("com.caldetor.livechess.updates", "http://127.0.0.1:8091/status/");
		try (StandIn updates = new StandIn("updateserver.py", "--port", "8091", "--latest", "99.1")) {
			new VersionManager().schedule();
			JDialog dialog = null;
			// 100 rounds of 100 ms give the dialog about ten seconds to appear.
			for (int i = 0; i < 100 && dialog == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && "Livechess Update".equals(((JDialog) w).getTitle()))
						dialog = (JDialog) w;
				}
			}
			assertTrue(dialog != null, "no update dialog");
			// The message is expected as the content pane's first component.
			JLabel text = (JLabel) dialog.getContentPane().getComponent(0);
			assertTrue(text.getText().contains("99.1"), text.getText());
			dialog.dispose();
		}
	}
}
