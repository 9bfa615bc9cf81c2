/*
 * Gives the Layout framework CSS style classes and settings drawn from a LiveChessUIConfig held in
 * a static field shared by all instances. That field must be set before getSetting or getKey runs.
 * A null bean falls back to the reference given at construction.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.css.Styleable;

public class LiveChessLayout extends Layout {
    
    public static LiveChessUIConfig config;
    

    private Object reference;

    public LiveChessLayout(Object reference) {
        this.reference = reference;
    }  
    
     @Override
     protected void styleable(Styleable style, String type, Object source, UISetting setting) {
         // Adds a base class, plus a second one built from the source's config key. For example,
         // type "button" with key "type:a.B:ok" gives "ui-style-button" and
         // "ui-style-button-type-a_B-ok".
         String value = styleFor(type);
         style.getStyleClass().add(value);
         if (source != null) {
             value += '-' + map(getKey(source));
             style.getStyleClass().add(value);
         }
     }
     
     public String styleFor(String component) {
         return "ui-style-" + component;
     }
     
     private String map(String key) {
         key = key.replace(':', '-');
         key = key.replaceAll("[^-a-zA-Z-0-9]+", "_");
         return key;
     }

    @Override
    public UISetting getSetting(Object bean, String name) {
        if (bean == null) {
            bean = reference;
        }
        return config.get(bean, name);
    }
    
    public String getKey(Object source) {
        return config.key(source, null);
    }
    
    
}
