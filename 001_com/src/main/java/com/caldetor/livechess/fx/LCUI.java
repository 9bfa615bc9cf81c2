/*
 * Resolves a UIFactory for each value class and uses it to build bound editing controls, read-only
 * displays, table columns and labeled grid rows. lookup serves factories from a shared cache that
 * the static block seeds with fixed entries, and it fills in other classes on first request
 * through compute. The input variants bind the control's value both ways to the given property.
 * display binds it one way and makes the control non-editable. The column variants wrap the
 * factory's cell in an AttributeColumnUI. Methods given explicit options, formatters or converters
 * skip the cache.
 */
package com.caldetor.livechess.fx;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.util.Constant;
import com.caldetor.dgt.ChessClock;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.fx.FXObjectProperty;
import com.caldetor.livechess.api.constants.Chess960Setup;
import com.caldetor.livechess.fx.converter.UIConverters;
import com.caldetor.livechess.fx.formatter.UIFormatters;
import com.caldetor.livechess.fx.options.UIConstantOptions;
import com.caldetor.livechess.fx.options.UIEnumOptions;
import com.caldetor.livechess.fx.ui.Chess960UI;
import com.caldetor.livechess.fx.ui.ChessClockUIFactory;
import com.caldetor.livechess.fx.ui.EBoardStateCellUIFactory;
import com.caldetor.livechess.fx.ui.LocalDateUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.ColumnUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIFactory;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.javafx.cell.HasLinkValueFactory;
import com.caldetor.ui.javafx.controls.CheckBoxUIFactory;
import com.caldetor.ui.javafx.controls.ComboBoxUI;
import com.caldetor.ui.javafx.controls.LabelUI;
import com.caldetor.ui.javafx.controls.TextFieldUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;
import com.caldetor.ui.util.format.ObjectFormatter;
import com.caldetor.ui.util.selection.SelectionManager;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.Property;
import javafx.util.StringConverter;

public class LCUI {
    
    /**
     * Keyed by exact class, so Boolean.class and boolean.class keep separate factories and a
     * subclass never picks up its parent's entry. ConcurrentHashMap.computeIfAbsent runs compute
     * at most once per absent key, even with concurrent callers.
     */
    private static Map<Class<?>, UIFactory<?>> map = new ConcurrentHashMap<>();

    static {
        map.put(Chess960Setup.class, Chess960UI.FACTORY);
        map.put(ChessClock.class,        ChessClockUIFactory.FACTORY);
        map.put(LocalDate.class,         LocalDateUI.FACTORY);
        map.put(Boolean.class,           CheckBoxUIFactory.FACTORY);
        map.put(boolean.class,           CheckBoxUIFactory.FACTORY_TYPE);
        map.put(EBoardState.class,       EBoardStateCellUIFactory.FACTORY);
    }
    

    /**
     * Tries four sources in a fixed order: enum, then Constant, then a registered StringConverter,
     * then an ObjectFormatter. An enum that also implements Constant therefore takes the enum
     * path, and a type with both a converter and a formatter gets the converter. When nothing
     * matches, the exception carries the class name. computeIfAbsent stores nothing when it
     * throws, so every later request for that class fails again.
     */
    private static <T> UIFactory<T> compute(Class<T> type) {
        if (Enum.class.isAssignableFrom(type)) {
            // Raw casts are needed because T has no Enum or Constant bound here; the
            // isAssignableFrom checks make them hold.
            return computeEnum((Class) type);
        } 
        if (Constant.class.isAssignableFrom(type)) {
            return computeConstant((Class) type);
        } 
        StringConverter<T> converter = UIConverters.find(type);
        if (converter != null) {
            return new UIFactory<T>() {
                
                @Override
                public ControlUI<T> control(Object bean, String name) {
                    return new TextFieldUI<>(bean, name, converter);
                }
                
                @Override
                public <S> CellUI<S, T> cell() {
                    return new ConverterTableCellUI<>(converter);
                }
            };
        } 
        ObjectFormatter<T> formatter = UIFormatters.find(type);
        if (formatter != null) {
            return new UIFactory<T>() {
                
                @Override
                public ControlUI<T> control(Object bean, String name) {
                    // No option supplier is passed, so this field gets only the formatter.
                    return new TextFieldUI<>(bean, name, null , formatter);
                }
                
                @Override
                public <S> CellUI<S, T> cell() {
                    return new FormatterTableCellUI<>(formatter);
                }
            };
        }
        throw new IllegalStateException(type.getName());
    }

    /**
     * The formatter and options are looked up once, when the factory is built, and shared by every
     * control and cell it makes afterwards.
     */
    private static <T extends Enum<T>> UIFactory<T> computeEnum(Class<T> type) {
        ObjectFormatter<T> formatter = UIFormatters.find(type);
        OptionSupplier<T> options = UIEnumOptions.forEnum(type);
        return new UIFactory<T>() {
            @Override
            public ControlUI<T> control(Object bean, String name) {
                return new TextFieldUI<>(bean, name, options,formatter);
            }
            
            @Override
            public <S> CellUI<S, T> cell() {
                FormatterTableCellUI<S, T> retv = new FormatterTableCellUI<>(formatter);
                // The cell is filtered by the same option set the control offers.
                retv.filter(options);
                return retv;
            }
        };
    }

    private static <T extends Constant> UIFactory<T> computeConstant(Class<T> type) {
        ObjectFormatter<T> formatter = UIFormatters.find(type);
        OptionSupplier<T> options = UIConstantOptions.forConstant(type);
        return new UIFactory<T>() {
            @Override
            public ControlUI<T> control(Object bean, String name) {
                return new TextFieldUI<>(bean, name, options, formatter);
            }
            
            @Override
            public <S> CellUI<S, T> cell() {
                // Constant types get controls but no cells, so column(attribute) on a
                // Constant-typed attribute throws here.
                throw new IllegalStateException();
            }
        };
    }

    private static <T> UIFactory<T> lookup(Class<T> type) {
        // The unchecked cast holds as long as every entry is stored under the class its factory
        // serves, which both the static block and compute keep.
        return (UIFactory<T>) map.computeIfAbsent(type, LCUI::compute);
    }

    public static <T> ControlUI<T> input(Class<T> type, Property<? super T> property) {
        ControlUI<T> retv = LCUI.<T> lookup(type).control(property.getBean(), property.getName());
        // The cast lets a control of T bind to a property declared for a supertype of T.
        // bindBidirectional first copies the property's current value into the control, then keeps
        // the two in step.
        retv.property().bindBidirectional((Property<T>) property);
        return retv;
    }

    public static <T> ControlUI<T> input(FXObjectProperty<T> property) {
        // The attribute's declared type picks the factory, so it has to match the property's value
        // type.
        Class<T> type = property.getAttribute().getType();
        return input(type, property);
    }
    
    public static <T> ControlUI<T> input(Attribute<T> attribute, Property<T> observable) {
        return input(attribute.getType(), observable);
    }

    /**
     * DoubleProperty is a Property<Number>, so the double control is cast to Number and bound
     * to it directly. double.class has no static entry. It resolves only through a
     * converter or formatter found for it, otherwise lookup throws.
     */
    public static ControlUI<Number> input(DoubleProperty property) {
        UIFactory<? extends Number> factory = lookup(double.class);
        ControlUI<Number> retv = (ControlUI<Number>) factory.control(property.getBean(), property.getName());
        retv.property().bindBidirectional(property);
        return retv;
    }
    
    public static ControlUI<Boolean> input(BooleanProperty property) {
        // boolean.class is a seeded entry (FACTORY_TYPE), so this lookup never reaches compute.
        UIFactory<Boolean> factory = lookup(boolean.class);
        ControlUI<Boolean> retv = factory.control(property.getBean(), property.getName());
        retv.property().bindBidirectional(property);
        return retv;
    }
    
    public static <T> ControlUI<T> display(Class<T> type, Property<T> property) {
        // Unlike input, editing and focus traversal are switched off and the binding runs one way.
        // The property drives the control, and nothing the control does flows back to it.
        ControlUI<T> retv = lookup(type).control(property.getBean(), property.getName());
        retv.editableProperty().set(false);
        retv.focusTraversableProperty().set(false);
        retv.property().bind(property);
        return retv;
    }
    
    public static <T> ControlUI<T> display(FXObjectProperty<T> property) {
        return display(property.getAttribute().getType(), property);
    }

    public static <S extends Entity, T> ColumnUI<S, T> column(Attribute<T> attribute) {
        // Throws like lookup for types without a factory, and for Constant types, whose factory
        // has no cell.
        CellUI<S, T> cell = LCUI.<T> lookup(attribute.getType()).cell();
        return new AttributeColumnUI<>(attribute, cell);
    }

    public static <S extends Entity,T> ColumnUI<S, T> column(Attribute<T> attribute, CellUI<S, T> cell) {
        return new AttributeColumnUI<>(attribute, cell);
    }

    public static <S extends Entity, T> ColumnUI<S, T> column(Attribute<T> attribute, OptionSupplier<T> option) {
        CellUI<S, T> cell = LCUI.<T> lookup(attribute.getType()).cell();
        // The filter goes on the cell obtained by this call. Factories built by compute return a
        // new cell on each call, so a filter never reaches another column.
        cell.filter(option);
        return new AttributeColumnUI<>(attribute, cell);
    }
    
    public static <S extends Entity, T> AttributeActionColumn<S, T> linkColumn(Attribute<T> attribute, ObjectFormatter<T> formatter, String text, UIValueAction<T> action) {
        return new AttributeActionColumn<S, T>(attribute, formatter, text, action);
    }

    public static <S extends Entity, T> AttributeActionColumn<S, T> linkColumn(Attribute<T> attribute, ObjectFormatter<T> formatter, UIValueAction<T> action) {
        return new AttributeActionColumn<S, T>(attribute, formatter, action);
    }


    public static <S> TableActionColumn<S> linkColumn(ObjectFormatter<S> formatter, UIValueAction<S> action) {
        // The cast on null selects the TableActionColumn constructor that takes a String, not the
        // one taking a HasLinkValueFactory.
        return new TableActionColumn<S>(action, formatter, (String)null);
    }

    public static <S extends Entity> TableActionColumn<S> linkColumn(ObjectFormatter<S> formatter, UIValueAction<S> action, HasLinkValueFactory<S> linkValidator) {
        return new TableActionColumn<S>(action, formatter, linkValidator);
    }

    public static <S> ColumnUI<S, S> column(SelectionManager<S> source) {
        return new SelectionManagerColumnUI<S>(source);
    }

    public static LabelUI label(Object bean, String name) {
        return new LabelUI(bean, name);
    }

    public static SpaceUI spacer() {
        return new SpaceUI();
    }

    public static <T> void row(GridLayoutUI grid, Property<? super T> property, Class<T> type) {
        GridLayoutUI.UIRow row = grid.row();
        row.add(label(property.getBean(), property.getName()));
        row.add(input(type, property)).hgrow();
    }

    public static void row(GridLayoutUI.UIRow row, FXObjectProperty<?> property, boolean label) {
        // With label false, only the input goes into the row.
        if (label) {
            row.add(new LabelUI(property.getAttribute(), property.getName()));
        }
        row.add(input(property)).hgrow();
    }

    public static <T> ControlUI<T> comboBox(Property<T> property, OptionSupplier<T> options) {
        ComboBoxUI<T> combobox = new ComboBoxUI<>(property.getBean(), property.getName(), options);
        combobox.property().bindBidirectional(property);
        return combobox;
    }
    
    
    /**
     * Builds the TextFieldUI straight from the given options and formatter without touching the
     * cache, so it works even for types lookup would reject.
     */
    public static <T> ControlUI<T> input(Property<T> property, OptionSupplier<T> options, ObjectFormatter<T> formatter) {
        TextFieldUI<T> retv = new TextFieldUI<>(property.getBean(), property.getName(), options, formatter);
        retv.property().bindBidirectional(property);
        return retv;
    }

    public static <T> ControlUI<T> input(Property<T> property, StringConverter<T> converter) {
        // Same as the overload above, but with a converter in place of options and formatter.
        TextFieldUI<T> retv = new TextFieldUI<>(property.getBean(), property.getName(), converter);
        retv.property().bindBidirectional(property);
        return retv;
    }
    
}
