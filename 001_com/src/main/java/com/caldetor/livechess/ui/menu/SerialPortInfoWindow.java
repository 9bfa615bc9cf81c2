/*
 * Window component for managing serial ports, with the fixed title Serial Port Management and the
 * SerialPortInfo class object as its identity. Each call to ui builds a new controller whose port
 * list is bound to the serial port service list, then wraps it in a LiveChessLayout. Closing has
 * nothing to release.
 */
package com.caldetor.livechess.ui.menu;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.controller.IdentityWindowComponent;
import com.caldetor.livechess.fx.controller.SerialPortInfoController;
import com.caldetor.ui.core.layout.Layout;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.Region;

public class SerialPortInfoWindow extends IdentityWindowComponent {
	private ReadOnlyStringProperty title = new ReadOnlyStringWrapper("Serial Port Management");

	@Override
	protected Object identity() {
		return SerialPortInfo.class;
	}

	@Override
	public ObservableStringValue title() {
		return title;
	}

	@Override
	public void close() {
		// Nothing to do here
	}

	@Override
	public Region ui(Layout layout) {
		SerialPortService service = ServiceAccess.get(SerialPortService.class);

		SerialPortInfoController controller = new SerialPortInfoController();
		
		// Binding keeps the window's list in step as the service adds or removes ports.
		controller.getSerialPortInfoList().bind(FX.listProperty(service.list()));

		return controller.ui(new LiveChessLayout(controller));
	}
}
