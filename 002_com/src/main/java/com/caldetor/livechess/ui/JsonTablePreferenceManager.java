/*
 * Saves a table's column settings as a JSON array of objects in the "preferences" config module,
 * under the name given to the constructor. change marks the manager dirty and asks the autosave
 * manager to save it. Later calls do nothing until autoSave has written the file and cleared the
 * flag. customize reads the stored array back and applies order, visibility and width to the
 * columns by position. It stops early when a stored name differs from the column's name or when an
 * unknown key appears.
 */
package com.caldetor.livechess.ui;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.caldetor.common.ui.binding.components.table.ColumnPreference;
import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceManager;
import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.util.autosave.AutosaveInstance;
import com.caldetor.util.io.TransactionalFileOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class JsonTablePreferenceManager implements TablePreferenceManager, AutosaveInstance
  {
  /**
   * Resolved once when the class loads and shared by every instance.
   */
  private static ConfigService.Module module = ConfigService.current().getModule("preferences");
  
  private TablePreference preference;
  private String name;
  /**
   * Set by the first change after a save and cleared once autoSave finishes writing.
   */
  private volatile boolean dirty;
  
  public JsonTablePreferenceManager(TablePreference preference, String name)
    {
    this.preference = preference;
    this.name = name;
    }

  public void change(TablePreference table, ColumnPreference column)
    {
    synchronized(this)
      {
      // Only the first change after a save schedules an autosave; later ones return here.
      if(dirty)
        return;
      dirty = true;
      }
    DefaultAutoSaveManager.getCurrent().save(this);
    }

  public void customize(ColumnPreference[] columns)
    {
    try
      {
      InputStream is = module.inputStream(name);
      try
        {
        JsonParser parser = new JsonFactory().createParser(is);
        
        // Index of the column that the current stored object applies to: the i-th object
        // configures columns[i].
        int i = 0;
        
        JsonToken token = parser.nextToken();
        // A file that does not start with an array is ignored, and the columns keep their current
        // settings.
        if(token != JsonToken.START_ARRAY)
          return;
        
        do
          {
          token = parser.nextToken();
          if(token == JsonToken.END_ARRAY)
            return;
          
          if(token == JsonToken.START_OBJECT)
            {
            do
              {
              token = parser.nextToken();
              if(token == JsonToken.END_OBJECT)
                break;
              String name = parser.getText();
              // Moves to the value token, so the helper reads the property's value from the
              // parser.
              token = parser.nextToken();
              // For example, a stored {"name":"Date","order":2} for a column named "Date" sets its
              // view index to 2. If the column were named "Time", reading would stop there and
              // that column and all later ones would keep their settings.
              if(customize(columns[i], name, parser)) return;
              }
            while(true);
            }
          
          i++;
          }
        while(i < columns.length);
        }
      finally
        {
        is.close();
        }
      }
    catch(IOException e)
      {
      // missing or unreadable preferences leave the defaults in place
      }
    }
    
  /**
   * Applies one stored property to the column; returns true when reading should stop.
   */
  private boolean customize(ColumnPreference columnPreference, String name, JsonParser parser) throws IOException
    {
    // The stored name must equal the column's name. Because save writes the name first, a mismatch
    // stops reading before any value is applied to the wrong column.
    if(name.equals("name"))
      {
      name = parser.getText();
      return !name.equals(columnPreference.getName());
      }
    else if(name.equals("order"))
      {
      columnPreference.setViewIndex(parser.getIntValue());
      return false;
      }
    else if(name.equals("visible"))
      {
      columnPreference.setVisible(parser.getBooleanValue());
      return false;
      }
    else if(name.equals("width"))
      {
      columnPreference.setPreferredWidth(parser.getIntValue());
      return false;
      }
    
    // Any other key also ends reading.
    return true;
    }

  public void autoSave() throws IOException
    {
    // The transactional stream replaces the stored file only when commit is called after the whole
    // array has been flushed.
    TransactionalFileOutputStream tos = module.outputStream(name);
    try
      {
      JsonGenerator out = new JsonFactory().createGenerator(tos);
      out.setPrettyPrinter(new DefaultPrettyPrinter());
      out.writeStartArray();
      for(ColumnPreference pref : preference.getColumnPreferences())
        save(out, pref);
      out.writeEndArray();
      out.flush();
      tos.commit();
      }
    finally
      {
      tos.close();
      }
    
    synchronized(this)
      {
      // Cleared only after the write succeeds; if writing throws, the flag stays set.
      dirty = false;
      }
    }
  
  private void save(JsonGenerator out, ColumnPreference pref) throws IOException
    {
    out.writeStartObject();
    // The name goes first because customize checks it before applying the other properties.
    out.writeStringField("name", pref.getName());
    out.writeNumberField("order", pref.getViewIndex());
    out.writeNumberField("width", pref.getPreferredWidth());
    out.writeBooleanField("visible", pref.isVisible());
    out.writeEndObject();
    }
  }
