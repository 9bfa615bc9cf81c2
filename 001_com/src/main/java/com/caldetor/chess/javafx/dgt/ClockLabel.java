/*
 * Displays a chess clock as a row of two time labels flanked by flag and turn icons, with a middle
 * slot for play, pause or battery icons. The skin's update method redraws everything from the
 * current ChessClock. It runs whenever the clock property changes, and also on each blink phase.
 * While the clock runs or a flag has fallen, a Timeline flips a ClockSignal every 500 ms; each
 * flip stores the phase in the skin's cycle field and calls update again, which makes the
 * separators, battery and fallen flags blink.
 */
package com.caldetor.chess.javafx.dgt;

import com.caldetor.chess.javafx.font.FontAwesome;
import com.caldetor.dgt.ChessClock;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Duration;

public class ClockLabel extends Control {
	/**
	 * Each change triggers a full redraw through the listener registered in the constructor.
	 */
	private ObjectProperty<ChessClock> clock = new SimpleObjectProperty<ChessClock>();
	private ObjectProperty<Color> color = new SimpleObjectProperty<Color>(this, "color", Color.BLACK);
	/**
	 * The skin is installed before the listener and the first update, because update casts
	 * getSkin() to ClockLabelSkin.
	 */
	public ClockLabel() {
		setSkin(new ClockLabelSkin(this));
		
		clock.addListener( l -> update());
		update();
	}
	
	public ObjectProperty<Color> colorProperty() {
		return color;
	}
	
	public Color getColor() {
		return colorProperty().get();
	}
	
	public void setColor(Color color) {
		colorProperty().set(color);
	}
	
	/**
	 * Relies on the skin still being the ClockLabelSkin installed in the constructor.
	 */
	private void update() {
		((ClockLabelSkin) getSkin()).update();
	}
	
	
	/**
	 * Boolean flipped by the blink timeline. Each change copies the new value into the skin's
	 * cycle field and redraws. The skin is held weakly so that the timeline, which references this
	 * signal, does not keep the skin alive; once the skin has been collected, the next flip stops
	 * the timeline.
	 */
	private static class ClockSignal extends SimpleBooleanProperty {
		private Timeline timeline;
		private Reference<ClockLabelSkin> ref;
		public ClockSignal(Timeline timeline, ClockLabelSkin label) {
			this.timeline = timeline;
			this.ref = new WeakReference<>(label);
		}
		
		protected void invalidated() {
			ClockLabelSkin label = ref.get();
			if (label == null) {
				timeline.stop();
				return;
			}
			
			label.cycle = this.get();
			label.update();
		}

		@Override
		public Object getBean() {
			return null;
		}

		@Override
		public String getName() {
			return null;
		}

	}
	
	public final ObjectProperty<ChessClock> clockProperty() {
		return this.clock;
	}
	
	public final ChessClock getClock() {
		return clock.get();
	}
	
	public final void setClock(ChessClock clock) {
		clockProperty().set(clock);
	}
	
	/**
	 * Delegates to the skin's HBox, so the initial value is the BASELINE_CENTER set in the skin
	 * constructor.
	 */
	public final ObjectProperty<Pos> alignmentProperty() {
		return ((ClockLabelSkin)getSkin()).alignmentProperty();
	}
	
	public final void setAlignment(Pos value) {
		alignmentProperty().set(value);
	}
	
	public final Pos getAlignment() {
		return alignmentProperty().get();
	}
	
	private class ClockLabelSkin extends SkinBase<ClockLabel> {
		/**
		 * Half a blink cycle in milliseconds: the signal turns true at 500 ms and false at 1000
		 * ms, and the sequence repeats indefinitely.
		 */
		private long period = 500;
		private Timeline timeline;
		/**
		 * The current blink phase, written only by ClockSignal; stop() leaves it at its last
		 * value.
		 */
		private boolean cycle;
		
		private Label flag_white = icon(FontAwesome.FLAG_O);
		private Label flag_black = icon(FontAwesome.FLAG);
	    private Label turn_white = icon(FontAwesome.CIRCLE_O);
	    private Label turn_black = icon(FontAwesome.CIRCLE);
		private Label play       = icon(FontAwesome.PLAY);
		private Label pause      = icon(FontAwesome.PAUSE);
		private Label battery    = icon(FontAwesome.BATTERY_1);
		private ClockTimeLabel white;
		private ClockTimeLabel black;
		private HBox box;
		
		
		/**
		 * Both time labels bind their text fill to the control's color, so setColor in update
		 * recolours both at once.
		 */
		protected ClockLabelSkin(ClockLabel control) {
			super(control);
			
			battery.setTextFill(Color.RED);
			white = new ClockTimeLabel();
			black = new ClockTimeLabel();
			white.getStyleClass().add("clock-font");
			black.getStyleClass().add("clock-font");
			white.textFillProperty().bind(control.color);
			black.textFillProperty().bind(control.color);
			box = new HBox(
					new StackPane(flag_white, turn_white),
					white,
					new StackPane(battery,play,pause),
					black,
					new StackPane(flag_black, turn_black)
					);
			box.setAlignment(Pos.BASELINE_CENTER);
			box.setSpacing(5);
			getChildren().setAll(box);
		}
		
		public final ObjectProperty<Pos> alignmentProperty() {
			return box.alignmentProperty();
		}
		
		/**
		 * Does nothing while a timeline exists, so the repeated updates fired by each blink do not
		 * restart the phase.
		 */
		private void start() {
			if (timeline != null) return;
			timeline = new Timeline();
			ClockSignal signal = new ClockSignal(timeline, this);
			timeline.setCycleCount(Timeline.INDEFINITE);
			timeline.getKeyFrames().addAll(
					new KeyFrame(Duration.millis(period),   new KeyValue(signal, true)), 
					new KeyFrame(Duration.millis(period*2), new KeyValue(signal, false)));
			timeline.playFromStart();
		}
		
		/**
		 * Nulls the field so the next start() builds a fresh timeline.
		 */
		private void stop() {
			if (timeline != null) {
				timeline.stop();
				timeline = null;
			}
		}

		private void update() {
			ChessClock clock = ClockLabel.this.clock.get();
			// Snapshot of the blink phase, passed down to every label drawn in this pass.
			boolean cycle = this.cycle;
			long now = System.currentTimeMillis();
			// With no clock attached, the blink stops, every icon is hidden and both times are
			// cleared.
			if (clock == null) {
				stop();
				flag_white.setVisible(false);
				flag_black.setVisible(false);

				turn_white.setVisible(false);
				turn_black.setVisible(false);
				play.setVisible(false);
				pause.setVisible(false);
				battery.setVisible(false);
				white.updateTime(now, null, cycle);
				black.updateTime(now, null, cycle);
			} else {
				
				// An illegal clock state turns both times red through the bound color.
				if (clock.isIllegal()) {
					setColor(Color.RED);
				} else {
					setColor(Color.BLACK);
				}
				if (clock.isRunning()) {
					start();
					pause.setVisible(false);
					// When the battery is empty, the battery icon replaces play on the true phase
					// and play returns on the false phase, so the two alternate.
					if (clock.isBatteryEmpty() && cycle) {
						battery.setVisible(true);
						play.setVisible(false);
					} else {
						battery.setVisible(false);
						play.setVisible(true);
					}
				} else {
					// A stopped clock keeps blinking only when a flag has fallen, so that flag can
					// flash.
					if (clock.hasFlagFallen()) {
						start();
					} else {
						stop();
					}
					play.setVisible(false);
					if (clock.isBatteryEmpty()) {
						battery.setVisible(true);
						pause.setVisible(false);
					} else {
						battery.setVisible(false);
						pause.setVisible(true);
					}
				}
				// The left side feeds the white widgets and the right side the black ones. The
				// turn marker follows the lever: it shows on the white side when isLeverLeft is
				// true, otherwise on the black side.
				updateTime(now, clock.left(), white, flag_white, turn_white, clock.isLeverLeft(), cycle);
				updateTime(now, clock.right(), black, flag_black, turn_black, !clock.isLeverLeft(), cycle);
			}
		}
		
		/**
		 * Precedence order: a fallen flag blinks with cycle and hides the turn marker, a flag
		 * indicator shows steadily, and otherwise the turn marker follows the lever. For example,
		 * a fallen flag with cycle false hides both the flag and the turn marker.
		 */
		private void updateTime(long now, ChessClock.Time time, ClockTimeLabel label, Label flag, Label turn, boolean lever, boolean cycle) {
			label.updateTime(now, time, cycle);
			if (time.isFlagFallen()) {
				flag.setVisible(cycle);
				turn.setVisible(false);
			} else if (time.isFlagIndicator()) {
				flag.setVisible(true);
				turn.setVisible(false);
			} else {
				flag.setVisible(false);
				turn.setVisible(lever);
			}
		}
		
		/**
		 * The value is a FontAwesome glyph string; the "fa" style class is what renders it in the
		 * icon font.
		 */
		private Label icon(String value) {
			Label retv = new Label(value);
			retv.setAlignment(Pos.BASELINE_CENTER);
			retv.getStyleClass().add("fa");
			return retv;
		}
	}
	
}
