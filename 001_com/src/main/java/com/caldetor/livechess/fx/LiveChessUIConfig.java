/*
 * Holds UI settings in a map keyed by strings derived from the object each one describes. It loads
 * them from an XML Config through JAXB and writes them back with save. get builds the key with key
 * and returns the stored Setting, creating and storing a default one on a miss. Every lookup can
 * therefore grow the map, and a later save writes those defaults too. key chooses a prefix such as
 * attribute, bean, type or name from the kind of object it is given.
 */
package com.caldetor.livechess.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.fx.FXAttribute;
import com.caldetor.livechess.fx.config.Config;
import com.caldetor.livechess.fx.config.Setting;
import com.caldetor.ui.core.UIKey;
import com.caldetor.ui.core.layout.UISetting;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class LiveChessUIConfig {

    private File file;
    
    /**
     * A plain HashMap, mutated by get on every miss.
     */
    public Map<String, Setting> map = new HashMap<>();

    private LiveChessUIConfig(File file, List<Setting> settings) {
        this.file = file;
        settings.forEach(e -> {
            map.put(e.getKey(), e);
        });
    }
    
    public LiveChessUIConfig(File file) {
        this.file = file;
    }
    
    public static LiveChessUIConfig load(URL url) throws JAXBException {
        Config retv = (Config) JAXBContext.newInstance(Config.class).createUnmarshaller().unmarshal(url);
        // Whatever URL is loaded, the result saves to "i18n.xml", resolved against the working
        // directory.
        return new LiveChessUIConfig(new File("i18n.xml"), retv.settings);
    }

    public void save() throws JAXBException {
        Marshaller m = JAXBContext.newInstance(Config.class).createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        m.marshal(new Config(map.values()), file);
    }


    public UISetting get(Object base, String name) {
        String text = key(base, name);
        // On the first get(foo, "width"), with key "bean:pkg.Foo:width", a Setting is created with
        // that key and label "width" and then stored; later calls return the same object. A null
        // name gives the label "label".
        return map.computeIfAbsent(text, k -> {
            Setting retv = new Setting();
            retv.setKey(text);
            retv.setLabel(name == null ? "label" : name);
            return retv;
        });
    }
    
    
    /**
     * Checks run in order: FXAttribute before Attribute, and the name-based branches only after
     * Property and UIKey, so a name is ignored for those kinds. With a name, a plain object gives
     * "bean:<class>:<name>" and a Class gives "type:<class>:<name>". Without one, a String s gives
     * "name:s", a Class gives "type:<class>", and anything else gives "name:<class name>". base
     * must not be null, because the fallbacks call base.getClass().
     */
    public String key(Object base, String name) {
        if (base instanceof FXAttribute) {
            return attributeKey(((FXAttribute<?>) base).getAttribute());
        }
        if (base instanceof Attribute) {
            return attributeKey((Attribute<?>) base);
        }
        if (base instanceof Property) {
            return beanKey((Property<?>) base);
        }
        if (base instanceof UIKey) {
            return uikey((UIKey)base);
        }
        if (name != null) {
            if (base instanceof Class) {
                return classKey((Class<?>) base, name);
            }
            return beanKey(base.getClass(), name);
        }
        if (base instanceof String) {
            return genericKey((String) base);
        }
        if (base instanceof Class) {
            return classKey((Class<?>) base);
        }
        return genericKey(base.getClass().getName());
    }

    private String uikey(UIKey base) {
        return "type:" + base.getUIClass().getName() + ":" + base.getUIName();
    }

    private String attributeKey(Attribute<?> attribute) {
        return "attribute:" + attribute.getEntityType().getName() + ":" + attribute.getName();
    }
    
    private String beanKey(Property<?> property) {
        return "bean:" + property.getBean().getClass().getName() + ":" + property.getName();
    }

    private String beanKey(Class<?> type, String name) {
        return "bean:" + type.getName() + ":" + name;
    }
    
    private String classKey(Class<?> type) {
        return "type:" + type.getName();
    }
    
    private String classKey(Class<?> type, String name) {
        return "type:" + type.getName() + ":" + name;
    }

    private String genericKey(String value) {
        return "name:" + value;
    }
    
}
