/*
 * Shows a list of objects in a SwingX JXTable whose columns come from a TablePreference and whose
 * cells are read and written by reflection. The constructor resolves each column name to a
 * property definition, either on a bean class or on an adapter object, then sets up widths,
 * visibility, renderers and editors. It also installs a listener that writes width, visibility and
 * order changes back into the column preferences. Callers load rows with set, read them with get,
 * get(int) or selection, and call refresh or move after changing rows. The anonymous model reads
 * the shared data, properties, preferences and adapter fields on every call.
 */
package com.caldetor.common.ui.binding.components.table;

import com.caldetor.common.ui.binding.bean.AdapterDefinition;
import com.caldetor.common.ui.binding.bean.BeanDefinition;
import com.caldetor.common.ui.binding.bean.ObjectDefinition;
import com.caldetor.common.ui.binding.bean.ObjectPropertyDefinition;
import com.caldetor.common.ui.binding.util.ClassUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.event.TableColumnModelExtListener;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;

public class BindingTable 
{
    private JXTable table = new JXTable();
    /**
     * Indexed by model column. It is the very array the TablePreference returns, so the listener
     * in init updates the preference objects directly.
     */
    private ColumnPreference[] preferences;
    /**
     * Parallel to preferences: entry i is the property shown in model column i, filled by the
     * constructor.
     */
    private ObjectPropertyDefinition[] properties;
    /**
     * Runtime class of the last non-null value given to set, or null. get uses it to choose
     * between an array, a HashSet or the list.
     */
    private Class<?> type;
    /**
     * Rows in model order. It starts as an immutable empty list, and each non-null set replaces it
     * with a fresh ArrayList, which move then edits in place.
     */
    private List<Object> data = Collections.emptyList();
    /**
     * Each row is one element of data and each column is one property. Every reflective failure is
     * rethrown as an unchecked RuntimeException.
     */
    private AbstractTableModel model = new AbstractTableModel()
    {
        private static final long serialVersionUID = 1L;
        
        @Override
        public Object getValueAt( int r, int c )
        {
            try
            {
                Object o = data.get( r );
                // Without an adapter, the getter is called on the row object. With one, the getter
                // belongs to the adapter and receives the row object as its argument.
                if( adapter == null )
                    return properties[c].getGetMethod().invoke( o );
                else
                    return properties[c].getGetMethod().invoke( adapter, o );
            }
            catch( IllegalArgumentException e )
            {
                throw new RuntimeException( e );
            }
            catch( IllegalAccessException e )
            {
                throw new RuntimeException( e );
            }
            catch( InvocationTargetException e )
            {
                throw new RuntimeException( e );
            }
        }
        
        @Override
        public boolean isCellEditable( int r, int c )
        {
            // A cell is editable only if its preference allows editing and the property has a
            // setter. An optional edit method on the adapter then decides row by row; its Boolean
            // result is unboxed.
            if( preferences[c].isEditable() && properties[c].getSetMethod() != null )
            {
                Method edit = properties[c].getEditMethod();
                if( edit == null ) return true;
                try
                {
                    return (Boolean) edit.invoke( adapter, data.get( r ) );
                }
                catch( IllegalArgumentException e )
                {
                    throw new RuntimeException( e );
                }
                catch( IllegalAccessException e )
                {
                    throw new RuntimeException( e );
                }
                catch( InvocationTargetException e )
                {
                    throw new RuntimeException( e );
                }
            }
            else
            {
                return false;
            }
        }
        
        @Override
        public int getRowCount()
        {
            return data.size();
        }
        
        @Override
        public int getColumnCount()
        {
            return preferences.length;
        }
        
        @Override
        public Class<?> getColumnClass( int columnIndex )
        {
            final Class<?> cls = properties[columnIndex].getType();
            // Primitive property types are reported through ClassUtils.toClass, and other types as
            // they are, so the table selects its renderers and editors by a class type.
            if( cls.isPrimitive() )
            {
                return ClassUtils.toClass( cls );
            }
            else
            {
                return cls;
            }
            
        }
        
        @Override
        public String getColumnName( int column )
        {
            // This is the property name; the header text comes from the title set on each
            // TableColumnExt in the constructor.
            return preferences[column].getName();
        }
        
        @Override
        public void setValueAt( final Object value, final int r, final int c )
        {
            try
            {
                Object o = data.get( r );
                // Mirrors getValueAt: the setter is called on the row object, or on the adapter
                // with the row object and the new value.
                if( adapter == null )
                    properties[c].getSetMethod().invoke( o, value );
                else
                    properties[c].getSetMethod().invoke( adapter, o, value );
            }
            catch( IllegalArgumentException e )
            {
                throw new RuntimeException( e );
            }
            catch( IllegalAccessException e )
            {
                throw new RuntimeException( e );
            }
            catch( InvocationTargetException e )
            {
                throw new RuntimeException( e );
            }
        }
    };
    private TablePreference tablePreferences;
    /**
     * Non-null only when the constructor receives an object rather than a Class; null means
     * accessors are called on the row objects themselves.
     */
    private Object adapter;
    
    /**
     * def is either a bean class, looked up through BeanDefinition, or an adapter instance, looked
     * up by its class through AdapterDefinition and kept for the reflective calls. Each column
     * name must resolve to a property of that definition; otherwise construction fails with a
     * RuntimeException naming the property and the type.
     */
    public BindingTable( TablePreference t, Object def )
    {
        tablePreferences = t;
        preferences = t.getColumnPreferences();
        table.setSortable( t.isSortable() );
        properties = new ObjectPropertyDefinition[preferences.length];
        // Zero margins leave no gap between cells; the renderers add their own 3-pixel padding
        // instead.
        table.setRowMargin( 0 );
        table.setColumnMargin( 0 );
        ObjectDefinition d;
        if( def instanceof Class )
        {
            d = BeanDefinition.lookup( (Class<?>) def );
        }
        else
        {
            d = AdapterDefinition.lookup( def.getClass() );
            adapter = def;
        }
        for( int i = 0; i < preferences.length; i++ )
        {
            properties[i] = d.getPropertyDefinition( preferences[i].getName() );
            if( properties[i] == null )
            {
                throw new RuntimeException( String.format(
                    "Unknown property '%s' in %s", preferences[i]
                            .getName(),
                        d.getType() ) );
            }
        }
        table.setModel( model );
        table.setColumnControlVisible( true );
        table.setShowGrid( false );
        // getColumns(true) includes hidden columns, so each preference can find its column before
        // visibility is applied.
        DefaultTableColumnModelExt columnModel = (DefaultTableColumnModelExt) table
                .getColumnModel();
        List<TableColumn> columns = columnModel.getColumns( true );
        for( int i = 0; i < preferences.length; i++ )
        {
            ColumnPreference pref = preferences[i];
            // The column at the preference's saved view index is bound to model column i, which
            // restores the saved order. View indices therefore have to be distinct and lie in
            // 0..preferences.length-1.
            TableColumnExt column = (TableColumnExt) columns
                    .get( pref.getViewIndex() );
            column.setMaxWidth( pref.getMaxWidth() );
            column.setMinWidth( pref.getMinWidth() );
            column.setModelIndex( i );
            column.setPreferredWidth( pref.getPreferredWidth() );
            column.setResizable( pref.isResizable() );
            column.setSortable( pref.isSortable() );
            column.setVisible( pref.isVisible() );
            column.setPreferredWidth( pref.getPreferredWidth() );
            column.setTitle( pref.getTitle() );
            cell( column, pref, properties[i] );
        }
        
        // The listener is added only after the columns are configured, so this setup is not
        // reported back into the preferences.
        init();
    }
    
    /**
     * Installs one column's body and header renderers and, when the property has a lookup method,
     * a combo-box editor. Both renderers delegate to a default renderer and then adjust the
     * component it returns.
     */
    private void cell( final TableColumnExt column,
        final ColumnPreference pref, final ObjectPropertyDefinition objectPropertyDefinition )
    {
        column.setCellRenderer( new TableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent( JTable table,
                Object value, boolean select, boolean focus, int row, int col )
            {
                // The delegate is chosen by the value's runtime class, with Object used for null,
                // rather than by the column class.
                TableCellRenderer ren = table.getDefaultRenderer( ( value == null ) ? Object.class : value.getClass() );
                Component retv = ren.getTableCellRendererComponent( table, value, select, focus, row, col );
                if( retv instanceof JLabel )
                {
                    JLabel l = (JLabel) retv;
                    // An Icon value is shown as an icon with no text instead of as its toString.
                    if( value instanceof Icon )
                    {
                        l.setText( null );
                        l.setIcon( (Icon) value );
                    }
                    l.setHorizontalAlignment( al( pref.getAlignment() ) );
                }
                if( retv instanceof JComponent )
                {
                    ((JComponent) retv).setBorder( new EmptyBorder( new Insets(
                            3, 3, 3, 3 ) ) );
                }
                // Odd view rows that are not selected get a light grey background, giving stripes:
                // rows 1, 3 and 5 turn grey, while rows 0, 2 and 4 keep the delegate's colour.
                if( row%2==1 && !select )
                {
                    // paint a different background if the index is
                    // uneven
                    retv.setBackground( new Color(240, 240,240) );
                }
                return retv;
            }
        } );
        
        column.setHeaderRenderer( new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;
            
            @Override
            public Component getTableCellRendererComponent( JTable table,
                Object value, boolean select, boolean focus, int row, int col )
            {
                // Delegates to the header's default renderer, then adds only the icon handling and
                // the column's alignment.
                Component retv = table.getTableHeader().getDefaultRenderer()
                        .getTableCellRendererComponent( table, value, select,
                                focus, row, col );
                if( retv instanceof JLabel )
                {
                    JLabel l = (JLabel) retv;
                    if( value instanceof Icon )
                    {
                        l.setText( null );
                        l.setIcon( (Icon) value );
                    }
                    l.setHorizontalAlignment( al( pref.getAlignment() ) );
                }
                return retv;
            }
        } );
        
        // Columns with a lookup method are edited through a combo box of choices; the other
        // columns keep the table's default editor.
        if( objectPropertyDefinition.getLookupMethod() != null )
        column.setCellEditor( new Editor() );
    }
    
    /**
     * Combo-box editor: its choices come from the property's lookup method, called on the adapter
     * with the row object, and the committed value is whatever item is selected when editing
     * stops.
     */
    private class Editor extends AbstractCellEditor implements TableCellEditor
    {
        private static final long serialVersionUID = 1L;
        private JComboBox box = new JComboBox();
        
        @Override
        public Object getCellEditorValue()
        {
            return box.getSelectedItem();
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public Component getTableCellEditorComponent( JTable table,
            Object value, boolean isSelected, int row, int column )
        {
            try
            {
                // the editor gets the view column, the properties are indexed by model column
                int modelColumn = table.convertColumnIndexToModel( column );
                Object o;
                // The view row is converted to a model row so that the lookup is made for the
                // right object after sorting. The lookup result is cast to a List.
                List<Object> l = (List<Object>) properties[modelColumn]
                        .getLookupMethod().invoke( adapter, o = data.get( table.convertRowIndexToModel( row ) ) );
                box.setModel( new DefaultComboBoxModel( l.toArray() ) );
                // Preselects the row's current value, read through the property's getter.
                box.setSelectedItem( properties[modelColumn].getGetMethod().invoke(
                        adapter, o ) );
            }
            catch( IllegalArgumentException e )
            {
                throw new RuntimeException( e );
            }
            catch( IllegalAccessException e )
            {
                throw new RuntimeException( e );
            }
            catch( InvocationTargetException e )
            {
                throw new RuntimeException( e );
            }
            return box;
        }
        
    }
    
    /**
     * Maps CENTER and RIGHT to the matching SwingConstants value; LEFT falls to the default
     * branch.
     */
    protected int al( ColumnAlignment alignment )
    {
        switch( alignment )
        {
        case CENTER:
            return SwingConstants.CENTER;
        case RIGHT:
            return SwingConstants.RIGHT;
        default:
            return SwingConstants.LEFT;
        }
    }
    
    public boolean isReorderable()
    {
        // Only reports the preference's flag; nothing in this class applies it to the JXTable.
        return tablePreferences.isReorderable();
    }
    
    /**
     * Accepts null, an object array or a Collection, and copies the elements into a new list, so
     * sorting and move never alter the caller's container. If the preference has a comparator, the
     * copy is sorted before the model announces that all data changed. A primitive array or any
     * other kind of object fails its cast with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public void set( Object d )
    {
        Comparator<Object> c = (Comparator<Object>) tablePreferences.getComparator();
        if( d == null )
        {
            type = null;
            data = Collections.emptyList();
        }
        else
        {
            type = d.getClass();
            if( type.isArray() )
            {
                data = new ArrayList<Object>( Arrays.asList( (Object[])d ) );
            }
            else
            {
                // ok, not verify if the datatype equals
                data = new ArrayList<Object>( (Collection) d );
            }
        }
        if( c != null )
        {
            Collections.sort( data, c );
        }
        model.fireTableDataChanged();
    }
    
    /**
     * Returns the rows in the shape set received. Arrays come back as a plain Object[], whatever
     * their original component type, and any Set type comes back as a new HashSet. Other types get
     * the internal list itself, so changes to it alter the rows without any table event. Returns
     * null before any set, or after set(null).
     */
    public Object get()
    {
        if( type == null )
            return null;
        if( type.isArray() )
        {
            return data.toArray();
        }
        else
        {
            if( Set.class.isAssignableFrom( type ) )
            {
                return new HashSet<Object>( data );
            }
            else
            {
                return data;
            }
        }
    }
    
    public Object get( int index )
    {
        // index is a model index into data, not a view row.
        if( data == null ) return null;
        return data.get( index );
    }
    
    public int indexOf( Object object )
    {
        if( data == null ) return -1;
        return data.indexOf( object );
    }
    
    public void refresh()
    {
        model.fireTableDataChanged();
    }
    
    public void refresh( Object object )
    {
        // The row is found by equals, and only that model row is announced as changed; an object
        // not in the list is ignored.
        int index = data.indexOf( object );
        if( index >= 0 )
        {
            model.fireTableRowsUpdated( index, index );
        }
    }
    
    /**
     * Moves the listed objects in turn so that they end up consecutive, just before the element
     * that was originally at position. Objects not found are skipped, and one already at the
     * target only advances it. Example: data [A,B,C,D], move(3,[A]): A is at 0 and is removed,
     * leaving [B,C,D]; position drops to 2; inserting gives [B,C,A,D].
     */
    public void move( int position, List<Object> object )
    {
        for( Object o: object )
        {
            int i = data.indexOf( o );
            if( i < 0 )
            {
                continue;
            }
            if( i == position )
            {
                position++;
                continue;
            }
            data.remove( i );
            // Removing an element before the target shifts the target one place down.
            if( i < position )
                position--;
            data.add( position, o );
            position++;
        }
        model.fireTableDataChanged();
    }
    
    /**
     * Keeps the column preferences in step with the user. A column move rewrites every view index
     * through reorder, and width or visibility changes are copied into the preference at the
     * column's model index.
     */
    private void init()
    {
        table.getColumnModel().addColumnModelListener(
                new TableColumnModelExtListener()
                {
                    
                    @Override
                    public void columnSelectionChanged( ListSelectionEvent e )
                    {
                    }
                    
                    @Override
                    public void columnRemoved( TableColumnModelEvent e )
                    {
                    }
                    
                    @Override
                    public void columnMoved( TableColumnModelEvent e )
                    {
                        reorder( e.getFromIndex(), e.getToIndex() );
                    }
                    
                    @Override
                    public void columnMarginChanged( ChangeEvent e )
                    {
                    }
                    
                    @Override
                    public void columnAdded( TableColumnModelEvent e )
                    {
                    }
                    
                    @Override
                    public void columnPropertyChange( PropertyChangeEvent e )
                    {
                        final TableColumn column = (TableColumn) e.getSource();
                        ColumnPreference preference = preferences[column.getModelIndex()];
                        final String property = e.getPropertyName();
                        // Stores the current width as the preferred width, which the constructor
                        // applies the next time the table is built.
                        if( "width".equals( property ) )
                        {
                            preference
                                    .setPreferredWidth( column.getWidth() );
                        }
                        else if( "visible".equals( property ) )
                        {
                            preference
                                    .setVisible( ( (TableColumnExt) column )
                                            .isVisible() );
                        }
                        
                    }
                } );
    }
    
    /**
     * Ignores a move that leaves the column in place. Otherwise each column still shown takes its
     * current position as view index and is marked visible, and hidden columns are numbered after
     * them in preference order. Example: with five columns, two of them hidden, the three shown
     * get 0, 1 and 2, and the hidden ones get 3 and 4.
     */
    protected void reorder( int fromIndex, int toIndex )
    {
        if( fromIndex == toIndex )
        {
            return;
        }
        ColumnPreference[] columnPreferences = tablePreferences
                .getColumnPreferences();
        
        // getColumnCount(false) counts only visible columns, so l starts at the first index free
        // for the hidden ones.
        int l = table.getColumnCount( false );
        for( int i = 0; i < l; i++ )
        {
            TableColumnExt ce = table.getColumnExt( i );
            ColumnPreference p = columnPreferences[ce.getModelIndex()];
            p.setVisible( true );// we know we reached here so it cannot be
                                 // invisble
            p.setViewIndex( i );
        }
        for( ColumnPreference columnPreference: columnPreferences )
        {
            if( columnPreference.isVisible() )continue;
            columnPreference.setViewIndex( l++ );
        }
    }
    
    public JTable component()
    {
        // Always the same JXTable instance, for placing in a container.
        return table;
    }
    
    /**
     * Returns the objects for the selected view rows, converting each row number to its model
     * index in the data list.
     */
    public List<?> selection()
    {
        final int[] rows = table.getSelectedRows();
        // A new list on every call; it is empty when no rows are selected.
        List<Object> l = new ArrayList<Object>( rows.length );
        for( int i = 0; i < rows.length; i++ )
        {
            l.add( data.get( table.convertRowIndexToModel( rows[i] ) ) );
        }
        return l;
    }
}
