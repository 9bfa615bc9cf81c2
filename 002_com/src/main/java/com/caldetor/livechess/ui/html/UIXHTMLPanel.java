/*
 * Scrollable XHTML view that loads documents and resources from the classpath and opens http links
 * in the system browser. The constructor builds a shared rendering context whose user agent reads
 * streams relative to this class and resolves URIs against the base URL. It then replaces the
 * panel's mouse-tracking listeners with a single link handler. Content comes from a URI through
 * setDocument or from an XML string through setXML.
 */
package com.caldetor.livechess.ui.html;

import com.caldetor.livechess.ui.UICommon;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.swing.BasicPanel;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.LinkListener;
import org.xhtmlrenderer.swing.NaiveUserAgent;
import org.xml.sax.SAXException;

public class UIXHTMLPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private XHTMLPanel html;
  
  public UIXHTMLPanel()
  {
    setLayout(new BorderLayout());
    SharedContext ctx = new SharedContext(new NaiveUserAgent()
    {
      @Override
      protected InputStream resolveAndOpenStream(String name)
      {
        // Class.getResourceAsStream resolves relative to this class's package unless the name
        // starts with "/", and returns null when the resource is missing.
        return UIXHTMLPanel.class.getResourceAsStream(name);
      }
      public String resolveURI(String uri)
      {
        // For example, base "/help/index.xhtml" and uri "a.xhtml" resolve to "/help/a.xhtml".
        return URI.create(getBaseURL()).resolve(uri).toString();
      }
      
    });
    // A threshold below every font size turns on text smoothing for all text.
    ctx.getTextRenderer().setSmoothingThreshold(-1f);
    html = new XHTMLPanel();
    html.setPreferredSize(new Dimension(800,600));
    html.setSharedContext(ctx);
    add(UICommon.scroll(html));
    // The existing listeners are removed so that only the link listener below reacts to the mouse.
    List<FSMouseListener> ls = html.getMouseTrackingListeners();
    for (FSMouseListener l:ls)
    {
      html.removeMouseTrackingListener(l);
    }
    html.addMouseTrackingListener(new LinkListener()
    {
      @Override
      public void linkClicked(BasicPanel panel, String uri)
      {
        if (uri.startsWith("http://"))
        {
          try
          {
            Desktop.getDesktop().browse(URI.create(uri));
          }
          catch (IOException e)
          {
            // A failed browser launch is only printed, and the click has no other effect.
            e.printStackTrace();
          }
        }
        else
        {
          super.linkClicked(panel, uri);
        }        
      }
    });
  }

  public void setDocument(String uri)
  {
    html.setDocument(uri);
  }
  
  public void setXML(String xml) throws SAXException, IOException, ParserConfigurationException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // external entities are never resolved
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // The string is encoded with the platform default charset. Malformed XML makes parse throw
    // SAXException, and the panel keeps its previous document.
    Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
    html.setDocument(doc);
  }


  /**
   * Stand-alone demo that shows a sample document in a window which exits the program when closed.
   */
  public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException
  {
    UIXHTMLPanel panel = new UIXHTMLPanel();
    panel.setXML("<?xml version=\"1.0\"?><html><h1>Hello world</h1></html>");
    JFrame frame = new JFrame("HTML");
    frame.setContentPane(panel);
    frame.pack();
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
  }
}
