/*
 * Sidebar category with one child per tournament, kept sorted by name and updated live. The
 * tournament service's list is copied into a formatter-backed extractor. The extractor's sorted
 * view is mapped to Detail entries, which are content-bound to the tree children. Activating the
 * category opens the live viewer, activating a child opens that tournament, and the category is
 * hidden while no tournament exists.
 */
package com.caldetor.livechess.ui.main;

import com.caldetor.chess.javafx.MappedObservableList;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.controller.LiveviewerController;
import com.caldetor.livechess.fx.formatter.TournamentFormatter;
import com.caldetor.ui.javafx.tree.Sidebar;
import com.caldetor.ui.javafx.tree.SidebarItem;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

public class TournamentsItem extends CategoryItem {
	/**
	 * Child entry for one tournament. Its label tracks the tournament's name property while a cell
	 * displays it.
	 */
	private static class Detail extends SidebarItem {
		private Tournament tournament;

		public Detail(Tournament tournament) {
			this.tournament = tournament;
		}

		public Tournament getTournament() {
			return tournament;
		}

		@Override
		public void update(Sidebar.SidebarCell cell) {
			// Binding the text instead of setting it keeps a renamed tournament's label current
			// without rebuilding the tree.
			cell.textProperty().bind(FX.property(tournament, Tournament.NAME));
		}

		@Override
		public void release(Sidebar.SidebarCell cell) {
			// Unbinding lets the cell show another item without staying tied to this tournament's
			// name.
			cell.textProperty().unbind();
		}

		@Override
		public void action() {
			ServiceAccess.get(LiveChess.class).link(tournament);
		}
		
		@Override
		public String toString() {
			return tournament.getName();
		}
		
	}

	private ObjectFormatterListExtractor<Tournament> source = new ObjectFormatterListExtractor <> (TournamentFormatter.DEFAULT);
	
	private ObservableList<Detail> list;
	
	public TournamentsItem() {
		super("Tournaments");

	
		source.sortedList().setComparator((a,b) -> Comparators.CASEINSENTIVE.compare(a.getName(), b.getName()));

		// A fresh list is installed first, because bindContent below copies the service list into
		// whatever list this property holds.
		source.itemsProperty().set(FXCollections.observableArrayList());

		// Each sorted tournament becomes a Detail, and the second function maps a Detail back to
		// its tournament.
		this.list = new MappedObservableList<> (source.sortedList(), Detail::new, k -> k.getTournament());
		
		Bindings.bindContent(source.itemsProperty(), FX.listProperty(ServiceAccess.get(TournamentService.class).list()));
		Bindings.bindContent(getChildren(), list);
		
		ListProperty<Tournament> tournaments = FX.listProperty(ServiceAccess.get(TournamentService.class).list());
		
		visibleProperty().bind(tournaments.sizeProperty().isNotEqualTo(0));		
	}

	@Override
	public void action() {
		ServiceAccess.get(LiveChess.class).link(LiveviewerController.class);
	}

	/**
	 * Returns the child whose tournament is the same instance, not merely an equal one, and null
	 * when none matches. The cast relies on the children being bound to the Detail list.
	 */
	public Detail find(Tournament tournament) {
        for (TreeItem<Sidebar.CellDelegate> child: getChildren()) {
            Detail detail = (Detail) child;
            if (detail.tournament == tournament) {
            	return detail;
            }
        }
        return null;
    }

	
	
}
