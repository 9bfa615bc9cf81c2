/*
 * Exercises model entities through stored values and listeners, equality, default methods, list
 * comparison, change dispatch through an EntityChangeManager tree and generic JSON reading.
 * Entities come from newInstance factories, Entity.newInstance or a constructor, and static
 * attribute objects such as Player.IMPORTKEYS and Round.DATE set and compare values apart from the
 * entity's own setters.
 */
package com.caldetor.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.entity.change.EntityChangeManager;
import com.caldetor.entity.change.EventChangeDispatcher;
import com.caldetor.entity.io.GenericObject;
import com.caldetor.entity.io.GenericTypeDictionary;
import com.caldetor.entity.listener.EntityAttributeListener;
import com.caldetor.entity.listener.ListenerLayer;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.dalbera.types.json.JsonTypeInput;
import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.lang.ref.Reference;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProxyEntityAccessTest {

	@Test
	void interfaceEntityKeepsItsValuesAndSignalsChanges() {
		SerialPortInfo port = SerialPortInfo.newInstance("/dev/ttyUSB0");
		List<String> names = new ArrayList<>();
		EntityAttributeListener<SerialPortInfo, String> listener = (e, a) -> names.add(e.getName());
		ListenerLayer.addListener(port, SerialPortInfo.NAME, listener);

		// The second identical setName changes nothing, so the listener records Board once.
		port.setName("Board");
		port.setName("Board");

		assertEquals("/dev/ttyUSB0", port.getDevice());
		assertEquals(List.of("Board"), names);
		assertSame(SerialPortInfo.class, EntityType.of(port).getType());
		assertEquals(port.entityUUID(), port.entityUUID());
	}

	@Test
	void proxiesAreEqualOnlyToThemselves() {
		SerialPortInfo a = SerialPortInfo.newInstance("COM1");
		SerialPortInfo b = SerialPortInfo.newInstance("COM1");
		assertEquals(a, a);
		// Two instances on the same device still differ: equality and hashCode follow object
		// identity, each gets its own UUID, and toString includes it.
		assertNotEquals(a, b);
		assertNotEquals(a.entityUUID(), b.entityUUID());
		assertEquals(System.identityHashCode(a), a.hashCode());
		assertTrue(a.toString().contains(a.entityUUID().toString()));
	}

	@Test
	void defaultMethodsRunAsWritten() {
		SerialPortInfo com10 = SerialPortInfo.newInstance("COM10");
		SerialPortInfo com2 = SerialPortInfo.newInstance("COM2");
		// compareTo is a default method: same (null) name, then device in number order
		assertTrue(com2.compareTo(com10) < 0);
		// Once the names differ they decide first: A before B, although COM10 comes after COM2 by
		// device.
		com10.setName("A");
		com2.setName("B");
		assertTrue(com10.compareTo(com2) < 0);
	}

	@Test
	void listAttributesCompareElementByElementThenBySize() {
		Player a = Entity.newInstance(Player.class);
		Player b = Entity.newInstance(Player.class);
		Player.IMPORTKEYS.set(a, List.of("x", "b"));
		Player.IMPORTKEYS.set(b, List.of("x", "c"));
		// x,b against x,c differs at the second element, b before c, so negative; against x alone
		// the shared prefix ties and the longer list sorts after; identical lists give 0.
		assertTrue(Player.IMPORTKEYS.compare(a, b) < 0);
		Player.IMPORTKEYS.set(b, List.of("x"));
		assertTrue(Player.IMPORTKEYS.compare(a, b) > 0);
		Player.IMPORTKEYS.set(b, List.of("x", "b"));
		assertEquals(0, Player.IMPORTKEYS.compare(a, b));
	}

	@Test
	void clearingTheDispatcherTreeAlsoClearsReferencedEntities() {
		List<Attribute<?>> changes = new ArrayList<>();
		EventChangeDispatcher dispatcher = new EventChangeDispatcher() {
			@Override
			public <E extends Entity, T> void attributeChanged(E e, Attribute<T> a, Object f, Object t) {
				changes.add(a);
			}
		};
		Tournament tournament = new Tournament();
		// The round is reached from the tournament, so it lies in the tree the dispatcher is set
		// on.
		Round round = tournament.getRounds().get(0);
		EntityChangeManager manager = new EntityChangeManager();
		manager.setChangeDispatcherTree(tournament, dispatcher);
		Round.DATE.set(round, LocalDate.of(2024, 1, 1));
		// Setting the tree's dispatcher to null stops delivery, so the second date change is not
		// recorded and only the first DATE remains.
		manager.setChangeDispatcherTree(tournament, null);
		Round.DATE.set(round, LocalDate.of(2024, 1, 2));
		assertEquals(List.of(Round.DATE), changes);
		// Keeps the dispatcher strongly reachable to here, so the missing second change can only
		// come from clearing and not from the dispatcher being collected.
		Reference.reachabilityFence(dispatcher);
	}

	@Test
	void genericReadingTakesReferencesToLaterEntriesAndToItself() throws IOException {
		// The first entry refers to index 0, itself, and to index 1, declared after it; reading
		// both must still yield a GenericObject root.
		String json = "[{\"0@game\":{\"*self\":0,\"*moves\":[1]}},{\"1@move\":{\"san\":\"e4\"}}]";
		Object root = new JsonTypeInput(new GenericTypeDictionary(), new JsonFactory().createParser(json)).getRoot();
		assertTrue(root instanceof GenericObject);
	}
}
