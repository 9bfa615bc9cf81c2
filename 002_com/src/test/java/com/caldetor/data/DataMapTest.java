/*
 * Checks DataMap on the domain registry from DomainMap.getInstance(): unmarshall turning text into
 * the declared type, and lookup by name, interface and implementation class. It also checks that a
 * child map overrides a parent's primitive without changing the parent. A last test checks that a
 * snapshot loaded with JsonSnapshotInput keeps each object's own version.
 */
package com.caldetor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.caldetor.data.json.JsonSnapshotInput;
import com.caldetor.livechess.common.domain.BoardSetup;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.DomainMap;
import com.caldetor.livechess.common.domain.data.RoundImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DataMapTest {

	private final DataMap map = DomainMap.getInstance();

	@Test
	void unmarshallTurnsTextBackIntoTheDeclaredType() {
		assertEquals(Integer.valueOf(2150), map.unmarshall(Integer.class, "2150"));
		assertEquals(Long.valueOf(1234567890123L), map.unmarshall(Long.class, "1234567890123"));
		assertEquals(Boolean.TRUE, map.unmarshall(Boolean.class, "true"));
		// An enum value is found by its constant's name.
		assertEquals(BoardSetup.INVERSE, map.unmarshall(BoardSetup.class, "INVERSE"));
		assertEquals("Brussels", map.unmarshall(String.class, "Brussels"));
		UUID uuid = UUID.randomUUID();
		// registered primitives first
		assertEquals(uuid, map.unmarshall(UUID.class, map.marshall(UUID.class, uuid)));
		assertNull(map.unmarshall(Integer.class, null));
	}

	@Test
	void typesAreFoundByInterfaceImplementationAndName() {
		DataType round = map.lookup("round");
		assertSame(round, map.lookup(Round.class));
		assertSame(round, map.lookup(RoundImpl.class));
		// String is not registered as a data type, so the lookup gives null.
		assertNull(map.lookup(String.class));
	}

	@Test
	void aChildMapOverridesWithoutChangingItsParent() {
		DataMap parent = new DataMap();
		parent.register(new UpperCase(), String.class);
		DataMap child = new DataMap(parent);
		// This registration replaces the entry copied from the parent only in the child's map.
		child.register(new DataPrimitive() {
			public Object toObject(String value) { return "child"; }
			public String toString(Object object) { return "child"; }
		}, String.class);
		// The parent still uses UpperCase, so "x" becomes "X".
		assertEquals("X", parent.unmarshall(String.class, "x"));
		assertEquals("child", child.unmarshall(String.class, "x"));
	}

	@Test
	void aLoadedSnapshotKeepsEachObjectsVersion() throws Exception {
		// as ObjectOutputFactory writes it: ";3" only where an object's version is not the snapshot's
		String json = "{\"uuid\":\"" + UUID.randomUUID() + "\",\"version\":9,\"root\":1,\"objects\":{"
				+ "\"1@tournament\":{\"players\":[2,3]},\"2@player;3\":{},\"3@player\":{}}}";
		DefaultDataInputFactory factory = new DefaultDataInputFactory(map, true);
		new JsonSnapshotInput(factory).load(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
		Tournament t = (Tournament) factory.getRoot();
		// The players come back in the listed order [2, 3].
		assertEquals(3, ((DataObject) t.getPlayers().get(0)).version);
		assertEquals(9, ((DataObject) t.getPlayers().get(1)).version);
	}

	private static class UpperCase extends DataPrimitive {
		public Object toObject(String value) { return value.toUpperCase(); }
		public String toString(Object object) { return object.toString(); }
	}
}
