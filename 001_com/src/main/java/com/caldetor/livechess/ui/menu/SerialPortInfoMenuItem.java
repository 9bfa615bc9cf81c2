/*
 * Check menu item that mirrors one serial port. Its visibility, check state and label follow the
 * port's present, active and name attributes. Toggling it asks the serial port service to enable
 * or disable that device, and items sort by the port comparator.
 */
package com.caldetor.livechess.ui.menu;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.listener.EntityAttributeListener;
import com.caldetor.entity.listener.ListenerLayer;
import com.caldetor.livechess.api.SerialPortInfoComparator;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.CheckMenuItem;

public class SerialPortInfoMenuItem extends CheckMenuItem implements Comparable<SerialPortInfoMenuItem> {
	private static final List<Attribute<?>> attrs = Arrays.asList(
			SerialPortInfo.PRESENT,
			SerialPortInfo.ACTIVE,
			SerialPortInfo.NAME
		);
	
	private SerialPortInfo info;
	private SerialPortService service;

	/**
	 * Attribute changes refresh the item through Platform.runLater, so the control is only touched
	 * on the JavaFX application thread.
	 */
	private EntityAttributeListener listener = (entity, attribute) -> Platform.runLater(() -> setupMenuItem());

	public SerialPortInfoMenuItem(SerialPortInfo info) {
		this.info = info;
		this.service = ServiceAccess.get(SerialPortService.class);
		
		for (Attribute<?> a : attrs) {
			ListenerLayer.addListener(info, a, listener);
		}
		
		// isSelected already reflects the toggle when the action fires, so the new state is what
		// gets passed to the service.
		setOnAction(event -> service.enable(info.getDevice(), isSelected()));

		setupMenuItem();
	}

	public void setupMenuItem() {
		setVisible(info.isPresent());
		setSelected(info.isActive());
		String name = info.getName();
		if (name == null) {
			setText(info.getDevice());
		} else {
			// A port named USB on device COM3 reads "USB (COM3)". An unnamed port shows only its
			// device.
			setText(name + " (" + info.getDevice() +')');
		}
	}
	
	@Override
	public int compareTo(SerialPortInfoMenuItem o) {
		return SerialPortInfoComparator.DEFAULT.compare(info, o.info);
	}
}
