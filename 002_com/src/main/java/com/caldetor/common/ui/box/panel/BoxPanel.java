/*
 * Shows the boxes of a BoxModel in a Swing panel and lets the user select one with the mouse or
 * the arrow, Home and End keys. A model listener keeps the `boxes` list in step with the model.
 * doLayout places each box through the BoxLayout, and getPreferredSize runs the same pass to
 * measure the panel. Both passes store the layout's ascent and descent, and painting, hit-testing
 * and repainting shift by that ascent, so those offsets are only right after a pass has run. Every
 * change of `current` goes through setCurrentSelectedIndex, which moves the selected flag between
 * boxes and notifies the BoxPanelChangeListeners.
 */
package com.caldetor.common.ui.box.panel;

import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.model.BoxModel;
import com.caldetor.common.ui.box.model.BoxModelListener;
import com.caldetor.common.ui.box.model.DefaultBoxModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * BoxPanel 是一个显示盒子的面板。
 * 它包含一个盒子模型（{@linkplain #getBoxModel 可以通过 getBoxModel() 得到 BoxModel 对象}），负责盒子的创建和构造。
 * 模型的每个盒子对象都拥有 {@linkplain Box#setX(int) X} 坐标 与 {@linkplain Box#setY(int) Y} 坐标。<p/>
 * <p>BoxPanel 使用一个布局（{@linkplain #getBoxLayout 可以通过 getBoxLayout() 得到 BoxLayout 对象}）负责分配盒子的 X 坐标。
 * 而 Y 坐标则根据上下文情况自行计算处理。</p>
 * <p>当用户点击鼠标时 BoxPanel 会查找点击处与哪个盒子发生交集，如果找到将被视为引发 {@linkplain BoxPanelChangeListener#focusChange(BoxPanel, int, int) focusChange} 事件。
 * 造成当前索引发生变化的还有 {@linkplain #setCurrentSelectedIndex(int) 自定义索引} 与 {@linkplain #setBoxModel(BoxModel) 盒子模型} 发生改变。
 * 你可以通过 {@linkplain #setCurrentSelectedIndex(int) setCurrentSelectedIndex()} 来修改索引。</p>
 * <p>当索引改变时会触发 {@linkplain BoxPanelChangeListener#focusChange(BoxPanel, int, int) focusChange} 事件。</p>
 */
public class BoxPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A copy-on-write set, so a listener may add or remove listeners while focusChange is being
	 * delivered, and adding the same listener twice has no effect.
	 */
	private Set<BoxPanelChangeListener> listeners = new CopyOnWriteArraySet<BoxPanelChangeListener>();
	
	/**
	 *	增加一个 BoxPanelChangeListener 监听器。
	 */
	public void addBoxPanelChangeListener(BoxPanelChangeListener listener){ listeners.add(listener); }
	
	/**
	 *	移除一个 BoxPanelChangeListener 监听器。
	 */
	public void removeBoxPanelChangeListener(BoxPanelChangeListener listener){ listeners.remove(listener); }
	
	private BoxLayout layout = new BoxFlowLayout();
	private BoxModel model;
	private List<Box> boxes = new ArrayList<Box>();
	/**
	 * -1 means not configured, in which case getAdvanceX and getAdvanceY derive the value from the
	 * font.
	 */
	private int advanceX = -1, advanceY = -1;
	/**
	 * Copied from the layout after each layout or measuring pass, and ascent shifts the drawing
	 * origin down.
	 */
	private int ascent, descent;
	
	/**
	 * -1 means no box is selected.
	 */
	private int current = -1;
	
	/**
	 * Pixel gap between the insets and the boxes on every side, applied in layout, painting and
	 * hit-testing alike.
	 */
	private int margin = 5;
	
	/**
	 *	构造一个缺省的盒子面板。
	 */
	public BoxPanel(){
		this(new DefaultBoxModel());
	}
	
	/**
	 *	使用指定的盒子模型构造一个盒子面板实例。
	 */
	public BoxPanel(BoxModel model){
		this.model =model;
		// Field initializers have already run here, so boxListener is set, and replaying the full
		// range 0..size fills `boxes` from the model.
		model.addBoxModelListener(boxListener);
		boxListener.onBoxModelChange(0, model.getSize());
		setFocusable(true);
		addMouseListener(mlistener);
		addFocusListener(flistener);
		// The default input map only fires while the panel owns focus, which is why a mouse click
		// calls requestFocus.
		InputMap map = getInputMap();
		map.put(KeyStroke.getKeyStroke("UP"), "up");
		map.put(KeyStroke.getKeyStroke("DOWN"), "down");
		map.put(KeyStroke.getKeyStroke("LEFT"), "left");
		map.put(KeyStroke.getKeyStroke("RIGHT"), "right");
		map.put(KeyStroke.getKeyStroke("HOME"), "home");
		map.put(KeyStroke.getKeyStroke("END"), "end");
		ActionMap amap = getActionMap();
		amap.put("up", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, Up jumps to the last box, and on an empty panel that is
				// -1, which keeps the selection empty.
				if(current < 0)
					setCurrentSelectedIndex(boxes.size() - 1);
				else
					setCurrentSelectedIndex(up(current));
			}
		});
		amap.put("down", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, Down picks index 0, which setCurrentSelectedIndex clamps
				// to -1 when there are no boxes.
				if(current < 0)
					setCurrentSelectedIndex(0);
				else
					setCurrentSelectedIndex(down(current));
			}
		});
		amap.put("left", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e){
				// Left stops at the first box, while Right relies on setCurrentSelectedIndex to
				// clamp past the end.
				if(current > 0)
					setCurrentSelectedIndex(current - 1);
			}
		});
		amap.put("right", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e){
				setCurrentSelectedIndex(current + 1);
			}
		});
		amap.put("home", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e){
				setCurrentSelectedIndex(0);
			}
		});
		amap.put("end", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e){
				setCurrentSelectedIndex(boxes.size() - 1);
			}
		});
	}
	
	/**
	 *	设置当前焦点的索引。如果它超出范围则会移动到尾部。
	 */
	public void setCurrentSelectedIndex(int index){
		int old = current;
		// Clears the flag on the old box first and repaints its area, so only one box ever draws
		// as selected.
		if(current >= 0 && current < boxes.size()){
			Box box = boxes.get(current);
			box.setSelected(false);
			repaintBoxIndex(current);
		}
		// Only the upper end is clamped: with 5 boxes, index 9 becomes 4.
		if(index >= boxes.size())
			index = boxes.size() - 1;
		current = index;
		if(index >= 0){
			current = index;
			Box box = boxes.get(index);
			box.setSelected(true);
			repaintBoxIndex(index);
			scrollRectToVisibleBoxIndex(index);
		}
		// Listeners are told even when the index is unchanged, for example when End is pressed
		// while the last box is already selected.
		for(BoxPanelChangeListener l : listeners)
			l.focusChange(this, old, current);
	}
	
	/**
	 *	获取当前焦点的索引。
	 */
	public int getCurrentSelectedIndex(){ return current ; }
	
	/**
	 *	得到 X 广延。如果没有配置，那它等于 font.getSize() / 2，即半角大小。
	 */
	public int getAdvanceX(){ 
		// For a 14-point font this gives 7.
		if(advanceX < 0) return getFont().getSize() / 2;
		return advanceX;
	}
	
	/**
	 *	配置 X 广延。
	 */
	public void setAdvanceX(int advanceX){
		this.advanceX = advanceX;
		// invalidate also clears the cached preferred size, so the new spacing affects both layout
		// and measurement.
		invalidate();
		repaint();
	}
	
	/**
	 *	得到广延的 Y 坐标值。如果没有配置，那它等于 font.getSize() * 3/2。
	 */
	public int getAdvanceY(){ 
		// For a 14-point font this gives (int)21.0 = 21.
		if(advanceY < 0) return (int)(getFont().getSize() * 1.5);
		return advanceY;
	}
	
	/**
	 *	配置广延的 Y 坐标值。
	 */
	public void setAdvanceY(int advanceY){
		this.advanceY = advanceY;
		invalidate();
		repaint();
	}
	
	/**
	 *	得到当前已经设置的模型对象。
	 */
	public BoxModel getBoxModel(){ return model; }
	
	/**
	 *	设置一个新的模型对象。如果设置为 null 则触发 NullPointerException。
	 */
	public void setBoxModel(BoxModel model){
		if(model == null)
			throw new NullPointerException();
		// Detaches from the old model so its later changes no longer rewrite this panel's list,
		// then replays the whole new model.
		if(this.model != null)
			this.model.removeBoxModelListener(boxListener);
		this.model = model;
		model.addBoxModelListener(boxListener);
		boxListener.onBoxModelChange(0, model.getSize());
		invalidate();
		repaint();
	}
	
	public Box getBox(int index){ return boxes.get(index); }
	
	public int getBoxCount(){ return boxes.size(); }
	
	/**
	 *	内部监听器，负责处理模型内盒子变化的处理。
	 */
	private BoxModelListener boxListener = new BoxModelListener(){
		@Override
		public void onBoxModelChange(int start, int end) {
			// [start, end) is the changed range. The list is first cut down to the model's size,
			// and start is pulled back to the list length so no gap is left. Example: with 6
			// cached boxes and a change (8,9), boxes 6, 7 and 8 are fetched and appended.
			if(start > end) return;
			int size = model.getSize();
			int length = boxes.size();
			if(size < length){
				boxes.subList(size, length).clear();
				length = size;
			}
			if(start > length)
				start = length;
			for(;start < end;start++){
				Box box = model.getBox(BoxPanel.this, start);
				// The fetched box is a fresh object, so the selected flag must be set again on it.
				if(current == start)
					box.setSelected(true);
				if(start < length)
					boxes.set(start, box);
				else
					boxes.add(box);
			}
			// A shrinking model may drop the selected box, so the selection moves to the new last
			// box, or -1 if the list is empty.
			if(current >= boxes.size())
				setCurrentSelectedIndex(boxes.size() - 1);
			revalidate();
		}
	};
	
	/**
	 *	滚动视图以确保第 index 个盒子在可视域内。
	 *	如果 index 小于 0，那么它不会有任何效果。
	 */
	public void scrollRectToVisibleBoxIndex(int index){
		if(index < 0) return ;
		Insets insets = getInsets();
		Box box = boxes.get(index);
		// Passes the same origin that paintComponent uses (insets, margin, ascent), plus the y of
		// the box's own bounds, so the returned rectangle is in panel coordinates.
		Rectangle r = box.repaint(this, box.getX() + insets.left + margin, box.getY() + insets.top + ascent + margin + box.bounds().y);
		scrollRectToVisible(r);
	}
	
	private void repaintBoxIndex(int index){
		if(index < 0) return ;
		Insets insets = getInsets();
		Box box = boxes.get(index);
		Rectangle r = box.repaint(this, box.getX() + insets.left + margin, box.getY() + insets.top + ascent + margin + box.bounds().y);
		repaint(r);
	}
	
	/**
	 *	布局 Box。
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		Rectangle v = getVisibleRect();
		int ax = getAdvanceX(), ay = getAdvanceY();
		Insets insets = getInsets();
		// Wrapping follows the visible width, so inside a scroll pane the boxes wrap to the
		// viewport rather than to the full panel.
		int w = v.width - insets.left - insets.right - 2 * margin;
		int x = 0, y = 0;
		getBoxLayout().init(0, w, ax);
		for(int index = 0, count = boxes.size();index < count;index++){
			Box box = boxes.get(index);
			int nx = getBoxLayout().layout(box);
			box.setX(nx);
			// The layout signals a new line by returning an x smaller than the right edge of the
			// previous box. With ay = 21, a box marked nextline moves y down by 21 + 10 = 31.
			if(nx < x){
				// 换行，因此根据广延增加 y 坐标。
				y += ay;
				// 如果需要强制换行，那么再增加半个行距。
				if(box.isNextline())
					y += ay / 2;
			}
			box.setY(y);
			x = nx + box.getWidth();
		}
		ascent = getBoxLayout().ascent();
		descent = getBoxLayout().descent();
		repaint();
	}
	
	/**
	 *	这个方法用于估算控件的首选尺寸，结果会被缓存直到 invalidate() 被调用。
	 */
	@Override
	public Dimension getPreferredSize(){
		if(prefSize == null){
			Rectangle v = getVisibleRect();
			int ax = getAdvanceX(), ay = getAdvanceY();
			Insets insets = getInsets();
			int w = v.width - insets.left - insets.right - 2 * margin;
			int x = 0, y = 0;
			// Repeats the doLayout pass without moving any box, only to find the height of the
			// last row and the layout width.
			getBoxLayout().init(0, w, ax);
			int count = boxes.size();
			for(int index = 0;index < count;index++){
				Box box = boxes.get(index);
				int nx = getBoxLayout().layout(box);
				if(nx < x){
					// 换行，因此根据广延增加 y 坐标。
					y += ay;
					// 如果需要强制换行，那么再增加半个行距。
					if(box.isNextline())
						y += ay / 2;
				}
				x = nx + box.getWidth();
			}
			ascent = getBoxLayout().ascent();
			descent = getBoxLayout().descent();
			// Example: zero insets, margin 5, ascent 12, last row y 42 and descent 4 give a height
			// of 10 + 12 + 42 + 4 = 68. With no boxes, the height is only insets plus margins.
			prefSize = new Dimension(insets.left + insets.right + layout.width() + 2 * margin, insets.top + insets.bottom + 2 * margin + (count == 0 ? 0 : ascent + y + descent));
		}
		return prefSize;
	}
	
	private Dimension prefSize;
	
	/**
	 *	invalidate 事件中应当清空 prefSize 并取消 PreferredSize 的有效性。
	 */
	@Override
	public void invalidate(){
		// Forces the next getPreferredSize call to measure again; revalidate from the model
		// listener comes through here as well.
		prefSize = null;
		super.invalidate();
	}
	
	/**
	 *	查找指定坐标值所属的对象。
	 *	如果未命中则返回 -1。
	 */
	public int locateBox(int x, int y){
		Insets insets = getInsets();
		// Undoes the translation used in paintComponent so the point is in box coordinates. The
		// first box that claims the point wins, so lower indexes take precedence where boxes
		// overlap.
		x -= insets.left + margin;
		y -= ascent + insets.top + margin;
		for(int index = 0, count = boxes.size();index < count;index++){
			Box box = boxes.get(index);
			if(box.locate(x, y) != null) return index;
		}
		return -1;
	}
	
	/**
	 *	重载 paintBorder 方法，边框改为在 paintComponent() 中绘制。
	 */
	@Override
	protected void paintBorder(Graphics g){
	}
	
	/**
	 *	进行组件的绘制，并启用抗锯齿。
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The border is drawn here, after the background, because paintBorder is left empty.
		super.paintBorder(g);
		// Works on a copy so the translation and the antialias hint do not leak into painting of
		// the border or children, and the copy is disposed even if a box throws.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Insets insets = getInsets();
			g2.translate(insets.left + margin, insets.top + ascent + margin);
			for(int index = 0, count = boxes.size();index < count;index++) {
				Box box = boxes.get(index);
				box.paint(this, g2, box.getX(), box.getY());
			}
		} finally {
			g2.dispose();
		}
	}
	
	/**
	 *	向上移动指定的索引值，并返回新的索引值。<p/>
	 *	以当前盒子中心为对齐点，寻找上一行的盒子与中心位置最近的盒子并返回该盒子在列表的中的索引值。
	 *	如果当前盒子在第一行时则返回 0。
	 */
	public int up(int index){
		Box box = boxes.get(index);
		Rectangle r = box.bounds();
		// Boxes are grouped into rows by getY() minus the y of their bounds, and x is the box
		// centre. Scanning backwards, the first box on another row fixes the target row. Scanning
		// stops at a row further up, and the box whose centre is nearest x is kept. On equal
		// distance the higher index wins, because only a strictly smaller distance replaces it.
		int y = box.getY() - r.y, x = box.getX() + r.x + r.width / 2;
		int resultIndex = -1, resultY = 0, bestDistance = 0;
		for(int p = index - 1;p >= 0;p--){
			Box b = boxes.get(p);
			r = b.bounds();
			int y2 = b.getY() - r.y, x2 = b.getX() + r.x;
			if(y2 != y){
				if(resultIndex == -1){
					resultIndex = p;
					resultY = y2;
					bestDistance = Math.abs(x2 + r.width / 2 - x);
				}else{
					if(y2 < resultY)
						break;
					int distance = Math.abs(x2 + r.width / 2 - x);
					if(distance < bestDistance){
						resultIndex = p;
						resultY = y2;
						bestDistance = distance;
					}
				}
			}
		}
		if(resultIndex < 0)
			resultIndex = 0;
		return resultIndex;
	}
	
	/**
	 *	向下移动指定的索引值，并返回新的索引值。<p/>
	 *	以当前盒子中心为对齐点，寻找下一行的盒子与中心位置最近的盒子并返回该盒子在列表的中的索引值。
	 *	如果当前盒子在最后一行时则返回盒子列表的末尾索引值。
	 */
	public int down(int index){
		Box box = boxes.get(index);
		Rectangle r = box.bounds();
		// Mirror of up, scanning forwards. The first box on a later row fixes the target row,
		// scanning stops when the row key grows again, and on equal distance the lower index wins.
		int y = box.getY() - r.y, x = box.getX() + r.x + r.width / 2;
		int resultIndex = -1, resultY = 0, bestDistance = 0;
		for(int p = index + 1, count = boxes.size();p < count;p++){
			Box b = boxes.get(p);
			r = b.bounds();
			int y2 = b.getY() - r.y, x2 = b.getX() + r.x;
			if(y2 != y){
				if(resultIndex == -1){
					resultIndex = p;
					resultY = y2;
					bestDistance = Math.abs(x2 + r.width / 2 - x);
				}else{
					if(y2 > resultY)
						break;
					int distance = Math.abs(x2 + r.width / 2 - x);
					if(distance < bestDistance){
						bestDistance = distance;
						resultIndex = p;
						resultY = y2;
					}
				}
			}
		}
		if(resultIndex < 0)
			resultIndex = boxes.size() - 1;
		return resultIndex;
	}
	
	/**
	 *	配置 BoxLayout 对象。
	 */
	public void setBoxLayout(BoxLayout layout){
		// The new layout is used on the next doLayout, but a cached preferred size stays in place
		// until invalidate is called.
		this.layout = layout;
	}
	
	/**
	 *	获取当前的 BoxLayout 对象。
	 */
	public BoxLayout getBoxLayout(){
		return layout;
	}
	
	/**
	 *	鼠标事件探测。
	 */
	private MouseListener mlistener = new MouseAdapter(){
		@Override
		public void mousePressed(MouseEvent e) {
			int index = locateBox(e.getX(), e.getY());
			// A click outside every box neither takes focus nor changes the selection.
			if(index < 0) return ;
			requestFocus();
			setCurrentSelectedIndex(index);
		}
	};
	
	/**
	 *	焦点事件探测，焦点变化时重绘当前盒子。
	 */
	private FocusListener flistener = new FocusListener(){
		@Override
		public void focusLost(FocusEvent e) {
			// Repaints only the selected box so its focus-dependent look updates, and
			// repaintBoxIndex ignores -1.
			repaintBoxIndex(current);
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			repaintBoxIndex(current);
		}
	};
}
