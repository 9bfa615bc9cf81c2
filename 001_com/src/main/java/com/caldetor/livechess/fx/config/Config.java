/*
 * JAXB root element config holding a list of Setting entries, each written as a setting element.
 * The collection constructor copies its input and sorts the copy by key.
 */
package com.caldetor.livechess.fx.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="config")
@XmlAccessorType(XmlAccessType.FIELD)
public class Config {

	@XmlElement(name="setting")
	public List<Setting> settings;
	
	public Config() {
		settings = new ArrayList<>();
	}
	public Config(Collection<Setting> settings) {
		this.settings = new ArrayList<>(settings);
		// Sorting uses Setting.compareTo, so every setting needs a non-null key.
		Collections.sort(this.settings);
	}
}
