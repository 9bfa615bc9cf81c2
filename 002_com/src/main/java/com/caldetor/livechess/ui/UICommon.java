/*
 * Collects static helpers for the Swing UI: 5-pixel spacing, rendering hints, wrappers that add
 * scroll panes, split panes and borders, icon and image loading, dialogs, and application exit.
 * start should run first. It creates the macOS integration when MacUI.getInstance returns one,
 * installs the system look and feel, and checks the Java version. isMac, and the forwarding done
 * by setUIExit, depend on the macui field that start sets. exit asks the registered UIExit before
 * ending the process.
 */
package com.caldetor.livechess.ui;

import com.teldador.chess.core.Piece;
import com.caldetor.common.ui.image.ImageUtility;
import com.caldetor.common.ui.status.StatusModel;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.ui.components.UIStatusComponent;
import com.caldetor.livechess.ui.icons.IconFactory;
import com.caldetor.livechess.ui.icons.PieceIcon;
import com.caldetor.macos.MacUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class UICommon
  {
  /**
   * The spacing, in pixels, used by empty() and borderlayout().
   */
  public static final int HSPACE = 5;
  public static final int VSPACE = 5;
  public static final int SPACE = 5;

  /**
   * Takes up 16 by 16 pixels and paints nothing.
   */
  private static final Icon BLANK = new Icon()
    {
    public int getIconHeight()
      {
      return 16;
      }

    public int getIconWidth()
      {
      return 16;
      }

    public void paintIcon(Component c, Graphics g, int x, int y)
      {
      }
    };
  /**
   * Applied to every Graphics2D made by create: antialiasing on and quality rendering.
   */
  private static Map<Object, Object> hints = new HashMap<Object, Object>();
  private static IconFactory icons = new IconFactory();
  private static Image applicationIcon;
  private static MacUI macui;
  private static MacUI.UIExit exit;
  
  static
    {
    hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }
  
  /**
   * The handler reaches macui only if start has already run, because start does not pass the
   * stored handler on. Call this after start for the macOS side to get it.
   */
  public static void setUIExit(MacUI.UIExit exit)
    {
    UICommon.exit = exit;
    if(macui != null)
      macui.setUIExit(exit);
    }
  
  public static MacUI.UIExit getUIExit()
    {
    return exit;
    }
  
  public static void exit()  
    {
    // With no handler set, the process exits straight away with status 0; a handler that returns
    // false from mayExit cancels the exit.
    if(exit != null)
      {
      if(!exit.mayExit())
        return;
      }
    System.exit(0);
    }
  
  public static void start(String name, MacUI.About about) 
    {
    // May return null; isMac reports whether it did.
    macui = MacUI.getInstance(name, Release.version());
    if(macui != null)
      {
      macui.setIconImage(applicationIcon());
      if(about != null)
        macui.setAbout(about);
      }
    
    try
      {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
    catch(ClassNotFoundException e)
      {
      // A failure to install the system look and feel is rethrown unchecked and ends start.
      throw new RuntimeException(e);
      }
    catch(InstantiationException e)
      {
      throw new RuntimeException(e);
      }
    catch(IllegalAccessException e)
      {
      throw new RuntimeException(e);
      }
    catch(UnsupportedLookAndFeelException e)
      {
      throw new RuntimeException(e);
      }
    
    // Make sure we run a supported Java version; JDK6 builds
    // need a recent update level.
    
    String version = System.getProperty("java.version");
    // Java 17 and later, which the program is built for, pass.
    if(Runtime.version().feature() >= 17)
      return;
    // Older versions: accepts strings such as "1.6.0_24", "1.7.0" or "1.8.0_5-ea". Anything else
    // shows a popup and exits with status 1.
    Pattern pattern = Pattern.compile("1.([678]).0(?:_(\\d+))?(-ea)?");
    Matcher matcher = pattern.matcher(version);
    if(!matcher.matches())
      {
      popup(String.format("Unsupported JVM (version %s).\nPlease use standard Java 6 Oracle JVM (http://www.java.com)", version), null);
      System.exit(1);
      }
    
    // Group 1 is the release digit and group 2 the update number, which is 0 when absent. For
    // example, "1.6.0_20" gives release 6 and update 20, which is below 24, so the user sees a
    // popup and the process exits with status 1. "1.7.0" and "1.8.0_5-ea" pass.
    int release = Integer.parseInt(matcher.group(1));
    int update = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0;

    final int ref = 24;
    
    if(release != 8)
      {
      if(release != 7)
        {
        if(release == 6)
          {
          if(update < ref)
            {
            popup(String.format("Unsupported JVM (JDK6 update %d).\nPlease use at least Java 6 update %d (http://www.java.com)", update, ref), null);
            System.exit(1);
            }
          }
        }
      }
    }
  
  public static Graphics2D create(Graphics graphics)
    {
    // Works on a copy, so the hints set here do not change the caller's Graphics object.
    Graphics2D retv = (Graphics2D)graphics.create();
    retv.setRenderingHints(hints);
    return retv;
    }
  
  public static JScrollPane scroll(Component component)
    {
    JScrollPane retv = new JScrollPane(component);
    retv.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The vertical scroll bar is always shown; the horizontal one appears only when needed.
    retv.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    return retv;
    }
  
  public static JComponent scroll(Component component, Dimension dimension)
    {
    JScrollPane retv = scroll(component);
    retv.setPreferredSize(dimension);
    return retv;
    }
  
  public static JComponent pad(JComponent component)
    {
    // Adds 5 pixels of padding inside any existing border and keeps that border.
    Border border = component.getBorder();
    if(border == null)
      component.setBorder(empty());
    else
      component.setBorder(new CompoundBorder(border, empty()));
    return component;
    }
  
  public static Icon icon(String name)
    {
    // Icons are 16 pixels by default.
    return icons.get(name, 16);
    }
  
  public static Icon icon(String name, int size)
    {
    return icons.get(name, size);
    }
  
  public static Icon icon(Piece piece)
    {
    return icon(piece, 16);
    }
  
  private static Icon icon(Piece piece, int size)
    {
    return new PieceIcon(piece, size);
    }

  public static EmptyBorder empty()
    {
    return new EmptyBorder(SPACE, SPACE, SPACE, SPACE);
    }

  public static Image loadImageFromResource(String path)
    {
    // The path is resolved against IconFactory's class, so a relative path looks in that class's
    // package. Returns null when the resource is missing or cannot be read, or when ImageIO finds
    // no reader for it.
    InputStream stream = IconFactory.class.getResourceAsStream(path);
    if(stream == null)
      return null;
    try
      {
      try
        {
        return ImageIO.read(stream);
        }
      finally
        {
        stream.close();
        }
      }
    catch(IOException e)
      {
      e.printStackTrace();
      return null;
      }
    }
  
  public static SwingWorker<Object, Object> execute(final Runnable runnable)
    {
    // Runs the task on a SwingWorker background thread, not on the event thread; anything it
    // throws shows up only through the worker's get.
    SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
      {
      protected Object doInBackground() throws Exception
        {
        runnable.run();
        return null;
        }
      };
    worker.execute();
    return worker;
    }
  
  public static final void stack()
    {
    // Prints the calling thread's stack to standard output.
    System.out.println("Stacktrace: ");
    for(StackTraceElement e : Thread.currentThread().getStackTrace())
      System.out.printf("  %s%n", e.toString());
    }
 
  public static BorderLayout borderlayout()
    {
    return new BorderLayout(HSPACE, VSPACE);
    }
  
  public static JComponent hsplit(JComponent a, JComponent b, double sep)
    {
    JSplitPane retv = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, a, b);
    // sep is the resize weight from 0 to 1: the share of any extra width given to the left
    // component.
    retv.setResizeWeight(sep);
    retv.setBorder(null); 
    return retv;
    }
  
  public static UIStatusComponent status(StatusModel model, JComponent panel, JComponent... items)
    {
    return new UIStatusComponent(model, panel, items);
    }
  
  public static Frame findActiveFrame() 
    {
    // Returns the first visible frame in Frame.getFrames order, or null if none is visible.
    Frame[] frames = Frame.getFrames();
    for(int i = 0; i < frames.length; i++)
      if(frames[i].isVisible()) return frames[i];
    return null;
    }
  
  /**
   * Builds the dialog without showing it. Its owner is the window that contains parent, or none
   * when parent is null. It is modal, and a non-null type replaces the default modality.
   */
  public static JDialog popup(Component controller, Component parent, Dialog.ModalityType type)
    {
    Window c = null;
    if(parent != null)
      c = SwingUtilities.getWindowAncestor(parent);
    
    JDialog d = new JDialog(c);
    
    d.add(controller, BorderLayout.CENTER);
    d.pack();
    d.setModal(true);
    d.setLocationRelativeTo(parent);
    if(type != null)
      d.setModalityType(type);
    return d;
    }
  
  public static void popup(String message, Component parent)
    {
    JOptionPane.showMessageDialog(parent, message);
    }
  
  /**
   * Blocks until the modal dialog closes. Returns true only if OK was pressed; closing the window
   * any other way returns false.
   */
  public static boolean apply(String title, Component controller, Component parent)
    {
    final JDialog popup = new JDialog();
    popup.setTitle(title);

    JButton apply = new JButton("OK");
    JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    bottom.add(apply);

    // A mutable holder, because the anonymous listener can only capture final locals and must
    // still report that OK was pressed.
    final Retv retv = new Retv();
    
    apply.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent arg0)
        {
        popup.dispose();
        retv.retv = true;
        }
      });
    
    popup.add(controller, BorderLayout.CENTER);
    popup.add(bottom, BorderLayout.SOUTH);
    popup.pack();
    popup.setLocationRelativeTo(parent);
    popup.setModal(true);
    popup.setVisible(true);
    return retv.retv;
    }
  
  private static class Retv
    {
    private boolean retv;
    }

  public static boolean confirm(Component c, String title, String message)
    {
    // Returns true only for OK; Cancel and closing the dialog return false.
    return JOptionPane.showConfirmDialog(c, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION; 
    }

  public static Component table(JTable table)
    {
    JScrollPane s = new JScrollPane(table);
    // Grid lines and cell spacing are removed, and the table sits in a lowered bevel with 5-pixel
    // padding.
    s.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), empty()));
    table.setIntercellSpacing(new Dimension(0,0));
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    return s;
    }

  public static Component tree(JTree tree)
    {
    JScrollPane s = new JScrollPane(tree);
    tree.setBorder(empty());
    BevelBorder b = new BevelBorder(BevelBorder.LOWERED);
    s.setBorder(b);
    return s;
    }
  
  public static Icon blank()
    {
    return BLANK;
    }
  
  public static Image applicationIcon()
    {
    // Loaded lazily on first use and kept; if the load returns null, the next call tries again.
    if(applicationIcon == null)
      applicationIcon = IconFactory.load("icon");
    return applicationIcon;
    }
  
  public static Image applicationIcon(int i)
    {
    // Scales the icon to an i by i square.
    return ImageUtility.DEFAULT.scale(applicationIcon(), i, i);
    }
  
  public static Border lineBorder() 
    {
    return new LineBorder(Color.BLACK);
    }
  
  public static void message(JComponent component, Icon icon, String message)
    {
    // Only a root window that implements UIMessage shows the message; with any other root the call
    // does nothing.
    Component root = SwingUtilities.getRoot(component);
    if(root instanceof UIMessage)
      ((UIMessage)root).setMesssage(icon, message);
    }

  public static void about()
    {
    popup(Release.version(), null);
    }

  public static boolean isMac()
    {
    // True only after start has run and MacUI.getInstance returned an instance.
    return macui != null;
    }
  }
