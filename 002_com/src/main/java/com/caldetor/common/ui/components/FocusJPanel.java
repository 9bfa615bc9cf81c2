/*
 * Panel that outlines a set of "focused" child components: a mouse click toggles the child under
 * the pointer, the set is drawn as translucent rounded rectangles on top of the children, and
 * change() is called whenever the set changes. In single mode, the default, at most one child is
 * focused; otherwise clicks add and remove children independently. Every change repaints the old
 * and new outlines through repaintFocus.
 */
package com.caldetor.common.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JPanel;

public class FocusJPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	public FocusJPanel() {
		init();
	}
	
	public FocusJPanel(LayoutManager layout) {
		super(layout);
		init();
	}
	
	protected void init() {
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				hit(e);
			}
		});
	}

	private void hit(MouseEvent e) {
		toggleFocus(getComponentAt(e.getX(),e.getY()));
	}
	
	private boolean single = true;
	
	private Set<Component> focus = new CopyOnWriteArraySet<Component>();
	public Set<Component> getFocus() {
		return focus;
	}
	
	/**
	 * Only the components that joined or left the set are repainted, and change() is called only
	 * if the set actually differs.
	 */
	public void setFocus(Set<Component> newFocus) {
		Set<Component> n = new HashSet<Component>(newFocus);
		n.removeAll(focus);
		Set<Component> o = new HashSet<Component>(focus);
		o.removeAll(newFocus);
		
		this.focus = new CopyOnWriteArraySet<Component>(newFocus);
		
		for(Component c : n)
			repaintFocus(c);
		
		for(Component c : o)
			repaintFocus(c);
		
		if(n.size() > 0 || o.size() > 0)
			change();
	}
	
	public void toggleFocus(Component component) {
		if(component == null || component == this)
			return;
		
		// Clicking the focused child again leaves nothing focused, while clicking another child
		// moves the focus to it; the old outlines are repainted before the set is cleared.
		if(single) {
			boolean removed = false;
			for(Component c : focus) {
				removed |= (c == component);
				repaintFocus(c);
			}
			focus = new HashSet<Component>();
			if(removed) {
				change();
				return;
			}
			focus.add(component);
		} else if(!focus.remove(component))
			focus.add(component);
		repaintFocus(component);
		change();
	}
	
	protected void change() {}
	
	protected void repaintFocus(Component component) {
		Rectangle r = component.getBounds();
		// The 5-pixel margin covers the outline, which paintFocus draws 2 pixels outside the
		// bounds with a 3-pixel stroke.
		r.grow(5, 5);
		repaint(r);
	}
	
	@Override
	protected void paintChildren(Graphics g) {
		// Outlines are drawn after the children so they appear on top of them.
		super.paintChildren(g);
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			for(Component c : focus)
				paintFocus(g2, c);
		} finally {
			g2.dispose();
		}
	}

	protected void paintFocus(Graphics2D g, Component component) {
		Stroke s = new BasicStroke(3.0f);
		
		g.setColor(new Color(0,0,0,127));
		g.setStroke(s);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Rectangle r = component.getBounds();
		r.grow(2,2);
		r.width--;
		r.height--;
		
		g.drawRoundRect(r.x, r.y, r.width, r.height, 3, 3);
	}
}
