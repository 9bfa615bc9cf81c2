/*
 * Dialog form for adding or editing a filesystem exporter with three settings: the target
 * directory and the allpgn and epgn flags. Both constructors call init, which copies the
 * exporter's current settings into local properties and makes the dialog ready only while a
 * directory is set. ui then builds one labeled row per property. Nothing reaches the exporter
 * until save, which writes the properties back and then either registers a new exporter for the
 * tournament or saves and syncs the existing one. The isNew flag, set only by the tournament
 * constructor, chooses that path and the add or update type.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.service.exporter.filesystem.FilesystemExporter;
import com.caldetor.ui.core.DialogComponent;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.controls.FileInputUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;

import java.io.File;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.GridPane;

public class FilesystemExporterControlUI extends GridLayoutUI implements DialogComponent {

	/**
	 * Working copies edited by the form; the exporter keeps its previous values until save copies
	 * these back.
	 */
	private ObjectProperty<File> directory = new SimpleObjectProperty<>(this,"directory");
	private BooleanProperty allpgn = new SimpleBooleanProperty(this,"allpgn");
	private BooleanProperty epgn = new SimpleBooleanProperty(this,"epgn");

	private Tournament tournament;
	private FilesystemExporter service;
	private boolean isNew;
	private SimpleBooleanProperty readyProperty = new SimpleBooleanProperty();
	private SimpleStringProperty titleProperty = new SimpleStringProperty("Filesystem export");
	

	/**
	 * Only set by forceClose and reported by isForceClose; close does nothing with it.
	 */
	private boolean forceClose;

	public FilesystemExporterControlUI(Tournament tournament) {
		this.tournament = tournament;
		init(new FilesystemExporter());
		// Set after init, so only this constructor marks the exporter as new; the service
		// constructor leaves isNew false and save takes the update path.
		isNew = true;
	}


	public FilesystemExporterControlUI(FilesystemExporter service) {
		this.tournament = service.getTournament();
		init(service);
	}


	@Override
	public boolean isResizable() {
		return false;
	}


	@Override
	public void forceClose() {
		forceClose = true;
	}


	@Override
	public boolean isForceClose() {
		return forceClose;
	}


	private void init(FilesystemExporter service) {
		this.service = service;
		directory.set(service.getDirectory());
		allpgn.set(service.isAllPGN());
		epgn.set(service.isePGN());
		
		// The ready property is true once directory is non-null and turns false again if the
		// directory is cleared.
		readyProperty().bind(directory.isNotNull());
	}


	@Override
	public GridPane ui(Layout layout) {
		
		FileInputUI input = new FileInputUI();
		input.editableProperty().set(true);
		// The binding is two-way, so a typed or picked path updates directory and therefore
		// readiness.
		input.property().bindBidirectional(directory);
		row(directory,input);
		row(allpgn,LCUI.input(allpgn));
		row(epgn,LCUI.input(epgn));
		
		return super.ui(layout);
	}


	@Override
	public boolean allowClose() {
		return true;
	}


	@Override
	public void close() {
	}


	@Override
	public ObservableStringValue title() {
		return titleProperty;
	}


	@Override
	public BooleanProperty readyProperty() {
		return readyProperty;
	}


	@Override
	public void save() {
		service.setDirectory(directory.get());
		service.setAllPGN(allpgn.get());
		service.setePGN(epgn.get());
		// The description embeds the chosen path, so a directory /tmp/out gives "Export to
		// filesystem: /tmp/out"; the next line copies it into the exporter's info so both carry
		// the same text.
		service.setDescription("Export to filesystem: "+directory.get());
		service.getInfo().setDescription(service.getDescription());
		
		if(isNew) {
			// A new exporter is registered through the API service, which saves it. An existing one
			// saves and syncs its changed settings.
			FXAPI.execute(ui(),ServiceAccess.get(APIService.class).addExporter(tournament,service));
		} else {
			service.save();
			service.sync();
		}
	}
	
	/**
	 * Labels each row from the property's bean and name, which is why the properties are created
	 * with this and a name.
	 */
	private <T> void row(Property<T> property, FXNodeUI control) {
		GridLayoutUI.UIRow row = row();
		row.add(LCUI.label(property.getBean(),property.getName()));
		row.add(control).hgrow();
	}


	@Override
	public String getType() {
		if(isNew)
			return "add";
		
		return "update";
	}

}
