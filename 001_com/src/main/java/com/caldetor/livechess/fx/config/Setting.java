/*
 * JAXB-mapped UI setting whose texts, column widths and column count are JavaFX properties. They
 * are exposed through bean getters and setters for XML and through UISetting accessors for
 * binding. Numeric getters return null while a value equals its default, so JAXB leaves that
 * element out of the XML. A listener keeps a Tooltip node in step with the tooltip text, and a
 * mouse handler opens a SettingWindow for this setting on an alt-click in development mode.
 * Settings order by key.
 */
package com.caldetor.livechess.fx.config;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.ui.core.layout.UISetting;

import java.util.function.BiConsumer;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Setting implements Comparable<Setting>, UISetting {

	/**
	 * Defaults for the column properties; the getters compare against these to decide whether a
	 * value is written.
	 */
	private static final int PREFCOLCOUNT = 12;
	private static final int COLMAXWIDTH = 5000;
	private static final int COLPREFWIDTH = 80;
	private static final int COLMINWIDTH = 10;
	
	private StringProperty key = new SimpleStringProperty(this,"key");
	private StringProperty label = new SimpleStringProperty(this,"label");
	private StringProperty tooltip = new SimpleStringProperty(this,"tooltip");
	private StringProperty prompt = new SimpleStringProperty(this,"prompt");
	private StringProperty button = new SimpleStringProperty(this,"button");
	private StringProperty icon = new SimpleStringProperty(this,"icon");

	private DoubleProperty columnMinWidth = new SimpleDoubleProperty(this,"columnMinWidth",COLMINWIDTH);
	private DoubleProperty columnPrefWidth = new SimpleDoubleProperty(this,"columnPrefWidth",COLPREFWIDTH);
	private DoubleProperty columnMaxWidth = new SimpleDoubleProperty(this,"columnMaxWidth",COLMAXWIDTH);
	private IntegerProperty prefColumnCount = new SimpleIntegerProperty(this,"prefColumnCount",PREFCOLCOUNT);

	/**
	 * Tooltip node derived from the tooltip text; holds null while the text is null.
	 */
	private ObjectProperty<Tooltip> tooltipProperty = new SimpleObjectProperty<>();
	
	/**
	 * Read once in the constructor, so the constructor needs LiveChessSettings available from
	 * ServiceAccess, also when JAXB instantiates this class.
	 */
	private boolean development;
	
	public Setting() {
		development = ServiceAccess.get(LiveChessSettings.class).isDevelopment();
		// A node is built only on the change from null to non-null; later text changes reach it
		// through the bind. Example: setting "a" creates a node showing "a", setting "b" updates
		// that same node, setting null drops it, and setting "c" then builds a new one.
		tooltip.addListener((observable, oldValue, newValue) -> {
			if(newValue == null) {
				tooltipProperty.set(null);
			} else if(oldValue == null) {
				Tooltip node = new Tooltip();
				node.textProperty().bind(tooltip);
				tooltipProperty.set(node);
			}
		});
	}
	
	@Override
	@XmlAttribute
	public String getKey() {
		return key.get();
	}
	public void setKey(String key) {
		this.key.set(key);
	}
	@XmlElement
	public String getLabel() {
		return label.get();
	}
	public void setLabel(String label) {
		this.label.set(label);
	}
	@XmlElement
	public String getTooltip() {
		return tooltip.get();
	}
	public void setTooltip(String tooltip) {
		this.tooltip.set(tooltip);
	}
	@XmlElement
	public String getPrompt() {
		return prompt.get();
	}
	public void setPrompt(String prompt) {
		this.prompt.set(prompt);
	}
	@XmlElement
	public String getButton() {
		return button.get();
	}
	@XmlElement
	public void setIcon(String value) {
		this.icon.set(value);
	}
	public String getIcon() {
		return icon.get();
	}
	public void setButton(String button) {
		this.button.set(button);
	}
	@XmlElement
	public Double getColumnMinWidth() {
		// Exact comparison with the default: 10.0 gives null, so the element is omitted; 10.5 is
		// returned and written. The same rule holds for the other width and count getters.
		if(columnMinWidth.get() != COLMINWIDTH) {
			return columnMinWidth.get();
		}
		return null;
	}
	public void setColumnMinWidth(Double columnMinWidth) {
		this.columnMinWidth.set(columnMinWidth);
	}
	@XmlElement
	public Double getColumnPrefWidth() {
		if(columnPrefWidth.get() != COLPREFWIDTH) {
			return columnPrefWidth.get();
		}
		return null;
	}
	public void setColumnPrefWidth(Double columnPrefWidth) {
		this.columnPrefWidth.set(columnPrefWidth);
	}
	@XmlElement
	public Double getColumnMaxWidth() {
		if(columnMaxWidth.get() != COLMAXWIDTH) {
			return columnMaxWidth.get();
		}
		return null;
	}
	public void setColumnMaxWidth(Double columnMaxWidth) {
		this.columnMaxWidth.set(columnMaxWidth);
	}
	@XmlElement
	public Integer getPrefColumnCount() {
		if(prefColumnCount.get() != PREFCOLCOUNT) {
			return prefColumnCount.get();
		}
		return null;
	}
	public void setPrefColumnCount(Integer prefColumnCount) {
		this.prefColumnCount.set(prefColumnCount);
	}	
	@Override
	public int compareTo(Setting o) {
		// Compares keys with String.compareTo, so both keys must be non-null.
		return this.getKey().compareTo(o.getKey());
	}
	@Override
	public StringProperty label() {
		return label;
	}
	@Override
	public StringProperty button() {
		return button;
	}
	@Override
	public StringProperty icon() {
		return icon;
	}
	@Override
	public StringProperty prompt() {
		return prompt;
	}
	@Override
	public DoubleProperty columnMinWidth() {
		return columnMinWidth;
	}
	@Override
	public DoubleProperty columnPrefWidth() {
		return columnPrefWidth;
	}
	@Override
	public DoubleProperty columnMaxWidth() {
		return columnMaxWidth;
	}
	@Override
	public StringProperty tooltip() {
		return tooltip;
	}
	@Override
	public ObservableValue<? extends Tooltip> tooltipNode() {
		return tooltipProperty;
	}
	@Override
	public IntegerProperty prefColumnCount() {
		return prefColumnCount;
	}

	/**
	 * Shared by the three mouse event types registered in handle.
	 */
	private EventHandler<MouseEvent> handler = e -> {
		if(e.isAltDown() && e.getButton() == MouseButton.PRIMARY) {
			// Consumes alt-primary press, release and click alike, so the control under the
			// pointer reacts to no part of the gesture.
			e.consume();
			// Only the click opens the window; press and release are just swallowed.
			if(e.getEventType() != MouseEvent.MOUSE_CLICKED) {
				return;
			}
			// Outside development mode the gesture is still consumed, but nothing opens.
			if(development) {
				LiveChess ui = ServiceAccess.get(LiveChess.class);
				ui.window(new SettingWindow(Setting.this),null);
			}
		}		
	};
	
	/**
	 * Registers the handler for mouse presses, releases and clicks.
	 */
	@Override
	public void handle(BiConsumer<EventType<MouseEvent>, EventHandler<MouseEvent>> consumer) {
		consumer.accept(MouseEvent.MOUSE_PRESSED,handler);
		consumer.accept(MouseEvent.MOUSE_RELEASED,handler);
		consumer.accept(MouseEvent.MOUSE_CLICKED,handler);
	}
}
