/*
 * Serial Ports menu rebuilt from the service's port list, sorted through a formatter-backed
 * extractor. Each present port gets a check item, followed by a separator and the manage entry.
 */
package com.caldetor.livechess.ui.menu;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;
import com.caldetor.livechess.fx.formatter.SerialPortInfoFormatter;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;

import java.util.LinkedList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class SerialPortMenu extends Menu {
	private ObjectFormatterListExtractor <SerialPortInfo> extractor = new ObjectFormatterListExtractor <> (SerialPortInfoFormatter.DEFAULT);
	private SortedList<SerialPortInfo> sortedPorts = extractor.sortedList();
	private SerialPortService service;	

	public SerialPortMenu() {
		super("Serial Ports");
		
		service = ServiceAccess.get(SerialPortService.class);
		
		// The listener is registered before binding, so filling the list triggers a rebuild. The
		// explicit update below covers the case where binding fires no change.
		sortedPorts.addListener((ListChangeListener<SerialPortInfo>) l -> update());

		extractor.itemsProperty().bind(FX.listProperty(service.list()));

		update();
	}

	private void update() {
		// Every change rebuilds all items from scratch. Absent ports are left out entirely.
		List<MenuItem> items = new LinkedList<>();
		for (SerialPortInfo info : sortedPorts) {
			if (info.isPresent()) {
				items.add(new SerialPortInfoMenuItem(info));
			}
		}
		items.add(new SeparatorMenuItem());
		items.add(UIMenuItem.manageSerialPortMenuItem());
		getItems().setAll(items);
	}	
}
