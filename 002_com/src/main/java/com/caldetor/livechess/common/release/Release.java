/*
 * Holds the product name, version and run mode as static state computed once at class load, and
 * builds version strings from them. The version comes from the package's manifest
 * Implementation-Version; development mode is on when the mode property says development, when no
 * version is available, or for a SNAPSHOT version, and testing mode includes development. check
 * asks DNS for a TXT record with the published version.
 */
package com.caldetor.livechess.common.release;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class Release {

	public static String name = "LiveChess";

	/**
	 * getImplementationVersion returns null when the package has no manifest version, as when
	 * running from unpacked classes.
	 */
	public static String version = Release.class.getPackage().getImplementationVersion();

	private static boolean testing;

	private static boolean development;

	/**
	 * The system property is read only once; changing it later has no effect.
	 */
	private static String mode = System.getProperty("com.caldetor.livechess.mode");

	static {
		// For example "1.2.0-SNAPSHOT" makes both flags true, while "1.2.0" with mode "test" gives
		// development false and testing true.
		development = "development".equals(mode) || version == null || version.endsWith("-SNAPSHOT");
		testing = development || "test".equals(mode);
	}

	public static boolean testing() {
		return testing;
	}

	public static boolean development() {
		return development;
	}

	public static void setName(String name) {
		// Only later version strings see the new name; the version field stays as it was.
		Release.name = name;
	}

	public static String release() {
		return version;
	}

	public static String version(String module) {
		// With name "LiveChess", module "Server" and version "1.2.0" this gives "LiveChess Server
		// 1.2.0".
		return name + " " + module + " " + version;
	}

	public static String version() {
		return name + " " + version;
	}

	// Looks up the published version in a DNS TXT record
	public static String check() throws NamingException {
		Hashtable<String, Object> env = new Hashtable<>();
		// Uses the JDK's DNS provider for JNDI, so the lookup goes through DNS rather than a
		// directory server.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
		DirContext ictx = new InitialDirContext(env);
		try {
			Attributes attributes = ictx.getAttributes("version.livechess.example", new String[] { "TXT" });
			NamingEnumeration<?> all = attributes.getAll();
			try {
				while (all.hasMore()) {
					Attribute attr = (Attribute) all.next();
					if ("TXT".equals(attr.getID())) {
						NamingEnumeration<?> values = attr.getAll();
						try {
							// Only the first value of the first TXT attribute is returned; with
							// none the method returns null.
							if (values.hasMore())
								return values.next().toString();
						} finally {
							values.close();
						}
					}
				}
			} finally {
				all.close();
			}
			return null;
		} finally {
			ictx.close();
		}
	}

	public static String mode() {
		return mode;
	}

}
