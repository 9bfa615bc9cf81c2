/*
 * Stacks detail components in one panel with an overlay layout; showDetail adds a component on
 * first use, hides the previously shown one and shows the new one, or none for null.
 */
package com.caldetor.common.ui.detail;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UIDetailPanel 
	extends JPanel {

	private static final long serialVersionUID = 1L;

	public UIDetailPanel() {
		
		setLayout(new UIOverlayLayout());
	}
	
	public void showDetail(JComponent component) {
		
		if(current == component)
			return;
		
		if(component != null) {
			if(component.getParent() != this) {
				component.setVisible(false);
				add(component);
			}
		}
		
		if(current != null)
			current.setVisible(false);
		
		current = component;
		if(current != null)
			current.setVisible(true);
	}
	
	private JComponent current;
}
