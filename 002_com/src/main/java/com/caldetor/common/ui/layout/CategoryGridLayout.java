/*
 * Arranges a container's visible children into titled categories. A child added with a component
 * as its constraint becomes an item under that component, and a child added with a null constraint
 * stands as a title. The `update` method rebuilds the grouping only after an add, a remove or
 * `invalidateLayout` has cleared `valid`, producing the parallel arrays `titles` and `columns`.
 * Every size query and layout call then hands those arrays to the `LayoutStrategy`, which is bound
 * once in the constructor through `init`.
 */
package com.caldetor.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CategoryGridLayout implements LayoutManager2 {
	
	/**
	 * Maps each item to its title component; a component with no entry here is treated as a title.
	 */
	private Map<Component, Component> elements = new HashMap<Component, Component>();
	List<Component>[] columns;
	Component[] titles;
	
	private boolean valid;
	int hgap = 5;
	int vgap = 5;
	private LayoutStrategy strategy;
	
	
	public CategoryGridLayout() {
		this(new HorizontalLayoutStrategy());
	}
	
	public CategoryGridLayout(LayoutStrategy strategy) {
		this.strategy = strategy;
		strategy.init(this);
	}
	
	public int getHgap() {
		return hgap;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public int getVgap() {
		return vgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}
	
	private void update(Container container) {
		if (valid) return;
		
		// A LinkedHashMap keeps categories in the order their first member appears among the
		// container's children, so that on-screen order follows child order.
		Map<Component, List<Component>> titles = new LinkedHashMap<Component, List<Component>>();
		
		for (Component c: container.getComponents()) {
			if (c.isVisible()) {
				Component title = elements.get(c);
				
				if (title == null) {
					// A title with no visible items still gets an empty list, so each `columns[i]`
					// is non-null and such a category keeps a place in the layout.
					List<Component> list = titles.get(c);
					if (list == null) titles.put(c, list = new LinkedList<Component>());
				} else {
					List<Component> list = titles.get(title);
					if (list == null) titles.put(title, list = new LinkedList<Component>());
					list.add(c);
				}
			}
		}
		
		// Both arrays come from the same map in the same iteration order, so `titles[i]` and
		// `columns[i]` describe the same category.
		this.titles = titles.keySet().toArray(new Component[titles.size()]);
		this.columns = titles.values().toArray(new List[titles.size()]);

		valid = true;	
	}
	
	public void addLayoutComponent(String name, Component comp) {
		// Only the constraint form of add is supported.
		throw new IllegalArgumentException();
	}
	
	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints != null)
			elements.put(comp, (Component) constraints);
		valid = false;		
	}
	
	public void removeLayoutComponent(Component comp) {
		elements.remove(comp);
		valid = false;	}
	
	public void layoutContainer(Container con) {
		update(con);
		strategy.layoutContainer(con);
	}
	
	public Dimension minimumLayoutSize(Container con) {
		update(con);
		return strategy.minimumLayoutSize(con);
	}
	
	public Dimension preferredLayoutSize(Container con) {
		update(con);
		return strategy.preferredLayoutSize(con);
	}
	
	public Dimension maximumLayoutSize(Container con) {
		// Maximum size is the same as preferred size, so the container is never offered more room
		// than it asks for.
		return preferredLayoutSize(con);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
		valid = false;
	}
}
