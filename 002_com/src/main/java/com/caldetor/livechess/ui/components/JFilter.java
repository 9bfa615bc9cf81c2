/*
 * Editable combo box that reports the user's typed text to registered listeners so they can refill
 * its list. A replacement editor keeps the selected object apart from the shared text field. A
 * document listener forwards each text change to every JFilterListener on a later event-queue
 * pass. The inside counter suppresses these reports while code, not typing, changes the text or
 * the model.
 */
package com.caldetor.livechess.ui.components;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class JFilter extends JComboBox
{
  private static final long      serialVersionUID = 1L;
  /**
   * Copy-on-write set, so listeners may be added or removed while a notification loop runs, and
   * adding the same listener twice has no effect.
   */
  private Set<JFilterListener> listeners        = new CopyOnWriteArraySet<JFilterListener>();
  private JTextComponent         text;
  private Object                 selected;
  /**
   * Depth of nested programmatic changes; filter() only notifies listeners while this is zero.
   */
  private int                    inside;
  
  public void addJFilterListener(JFilterListener listener)
  {
    listeners.add(listener);
  }
  public void removeJFilterListener(JFilterListener listener)
  {
    listeners.remove(listener);
  }
  
  public JFilter()
  {
    setEditable(true);
    // Takes the default editor's text field before the editor is replaced, so the new editor keeps
    // showing that same field.
    text = (JTextComponent)getEditor().getEditorComponent();
    setEditor(new ComboBoxEditor()
    {
      public Component getEditorComponent()
      {
        return text;
      }
      public void setItem(Object anObject)
      {
        // Stored even when null, so getItem then returns null while the visible text stays as it
        // was.
        selected = anObject;
        if (anObject != null)
        {
          try
          {
            // Raising the counter around setText keeps the document events fired by it from
            // reaching the listeners.
            inside++;
            text.setText(anObject.toString());
            text.selectAll();
          }
          finally
          {
            inside--;
          }
        }
        
      }
      public Object getItem()
      {
        return selected;
      }
      public void selectAll()
      {
        text.selectAll();
        text.requestFocus();
      }
      public void addActionListener(ActionListener l)
      {
        //ignore
      }
      public void removeActionListener(ActionListener l)
      {
        //ignore
      }
    });
    text.getDocument().addDocumentListener(
        new DocumentListener()
        {
          public void insertUpdate(DocumentEvent e)
          {
            filter();
          }
          public void removeUpdate(DocumentEvent e)
          {
            filter();
          }
          public void changedUpdate(DocumentEvent e)             
          {
            filter();
          }
        });
    
  }
  private void filter()
  {
    if (inside == 0)
    {
      // Deferred until the document change has finished. The text is read when the task runs, so
      // several queued edits each report the latest text.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          for (JFilterListener l : listeners)
          {
            l.filter(JFilter.this, text.getText());
          }
        }});
    }
  }
  public void setModel(ComboBoxModel aModel)
  {
    try
    {
      inside++;
      // Keeps text changes caused by swapping the model from triggering a filter callback.
      super.setModel(aModel);
    }
    finally
    {
      inside--;
    }
  }

}
