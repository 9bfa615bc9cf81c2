/*
 * Lets a test drive Swing from its own thread: edt and run hand work to the event dispatch thread
 * and wait for it, all and first search a component tree depth first, and select, button, click
 * and field act on what they find. answer pairs a watcher thread with a call that opens a modal
 * dialog, so the test can respond to a dialog that blocks its opener.
 */
package com.caldetor.livechess.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Test helpers: find the program's components and answer its modal dialogs.
 */
final class UI {

	/**
	 * An Exception from call is caught on the Swing thread and rethrown here unwrapped.
	 * invokeAndWait refuses to run on the Swing thread itself, so callers must be off it.
	 */
	static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> retv = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				retv.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) throw error.get();
		return retv.get();
	}

	static void run(Runnable run) throws Exception {
		edt(() -> { run.run(); return null; });
	}

	/**
	 * The root comes before its children, so first returns the earliest match in pre-order.
	 */
	static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> retv = new ArrayList<T>();
		if (type.isInstance(root)) retv.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) retv.addAll(all(c, type));
		return retv;
	}

	static <T extends Component> T first(Component root, Class<T> type) {
		List<T> l = all(root, type);
		if (l.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " in " + root);
		return l.get(0);
	}

	/** Selects the node with this text in the window's tree, expanding every row first. */
	static void select(Component root, String node) throws Exception {
		run(() -> {
			JTree tree = first(root, JTree.class);
			// getRowCount grows as rows expand, so children revealed by an earlier expansion are
			// expanded too.
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
			for (int i = 0; i < tree.getRowCount(); i++) {
				TreePath path = tree.getPathForRow(i);
				if (node.equals(path.getLastPathComponent().toString())) {
					tree.setSelectionPath(path);
					return;
				}
			}
			throw new AssertionError("no tree node " + node);
		});
	}

	/** The n-th showing button with this text. */
	static AbstractButton button(Component root, String text, int n) {
		List<AbstractButton> l = new ArrayList<AbstractButton>();
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()) && b.isShowing()) l.add(b);
		return l.get(n);
	}

	static void click(Component root, String text) throws Exception {
		run(() -> button(root, text, 0).doClick());
	}

	/** The component laid out right after the label with this text. */
	static Component field(Component root, String label) {
		for (JLabel l : all(root, JLabel.class)) {
			if (label.equals(l.getText()) && l.isShowing()) {
				Container parent = l.getParent();
				// A label that is its parent's last child has no follower, and the search moves on
				// to the next label.
				for (int i = 0; i < parent.getComponentCount() - 1; i++)
					if (parent.getComponent(i) == l) return parent.getComponent(i + 1);
			}
		}
		throw new AssertionError("no field " + label);
	}

	/**
	 * Runs answer on the first modal dialog that shows one of type inside, while opener (which
	 * opens it) waits on the Swing thread.
	 */
	static <T extends Component> void answer(Class<T> type, Consumer<T> answer, Runnable opener) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// Polls every 100 ms for up to 20 s. Any exception from a poll, such as an interrupt, ends
		// the watcher without recording a failure.
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				try {
					Thread.sleep(100);
					boolean done = edt(() -> {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing() && !all(w, type).isEmpty()) {
								try {
									answer.accept(all(w, type).get(0));
								} catch (RuntimeException | Error e) {
									failure.set(e);
									// Closing the dialog after a failed answer lets the modal
									// opener return, so the failure reaches the test instead of a
									// hang.
									w.dispose();
								}
								return true;
							}
						}
						return false;
					});
					if (done) return;
				} catch (Exception e) {
					return;
				}
			}
		});
		t.start();
		// Blocks until opener returns, which for a modal dialog is when the dialog closes. Swing
		// keeps dispatching events meanwhile, so the watcher's edt calls still run.
		run(opener);
		t.join();
		if (failure.get() != null) throw new AssertionError(failure.get());
	}
}
