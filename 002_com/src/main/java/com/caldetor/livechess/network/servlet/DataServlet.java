/*
 * Serves the network's tracked data-object trees as JSON over plain HTTP and over WebSockets. A
 * GET writes every tree once, as a pretty-printed object. WebSocket clients join a shared
 * concurrent set when they open, get a full "list" message straight away, and leave the set when
 * they close. Each data change is wrapped in a "change" array on the local network scheduler and
 * broadcast to every client. keepalive sends an empty change when nothing has been sent for 20
 * seconds, so idle sockets still see traffic.
 */
package com.caldetor.livechess.network.servlet;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataObjectOutputFactory;
import com.caldetor.data.DataOwner;
import com.caldetor.livechess.common.domain.data.DomainMap;
import com.caldetor.livechess.network.DataChange;
import com.caldetor.livechess.network.DataChangeListener;
import com.caldetor.livechess.network.DataChangeTracker;
import com.caldetor.livechess.network.LiveChessNetwork;
import com.caldetor.livechess.network.NetworkScheduler;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.util.ConcurrentHashSet;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public class DataServlet extends WebSocketServlet implements DataChangeListener
  {
  private static final long serialVersionUID = 1L;
  /**
   * Written from WebSocket open and close callbacks and iterated by broadcasts on other threads;
   * the concurrent set lets clients come and go during an iteration.
   */
  private Set<Client> clients = new ConcurrentHashSet<Client>();
  /**
   * Time in milliseconds of the last broadcast, set by send and read by keepalive; it stays 0
   * until the first send.
   */
  private long lastXmit;
  private LiveChessNetwork network;
  
  public DataServlet(LiveChessNetwork network)
    {
    this.network = network;
    }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
    String query = req.getQueryString();
    JsonGenerator output = new JsonFactory().createGenerator(resp.getWriter());
    output.setPrettyPrinter(new DefaultPrettyPrinter());
    
    output.writeStartObject();
    // With no query string every tree goes under "list" with 0 as the second outputTree argument.
    // A query such as "1234" goes under "change" with 1234 passed instead; a non-numeric query
    // makes Long.parseLong throw NumberFormatException.
    output.writeArrayFieldStart(query == null ? "list" : "change");
    for(DataChangeTracker state : network.objects())
      {
      DataObjectOutputFactory factory = new DataObjectOutputFactory(output, false, false, DomainMap.getInstance());
      if(query == null)
        factory.outputTree(state.root(), 0);
      else
        factory.outputTree(state.root(), Long.parseLong(query));
      }
    output.writeEndArray();
    output.writeEndObject();
    output.close();
    }
  
  public WebSocket doWebSocketConnect(HttpServletRequest req, String resp)
    {
    return new Client();
    }
    
  /**
   * Returns at once: the message is built and sent on NetworkScheduler.LOCAL, not on the thread
   * that reported the change.
   */
  public void onDataChange(final DataChange change)
    {
    NetworkScheduler.LOCAL.submit(new Runnable()
      {
      public void run()
        {
        StringWriter w = new StringWriter();
        try
          {
          JsonGenerator output = new JsonFactory().createGenerator(w);
          output.writeStartObject();
          output.writeArrayFieldStart("change");
          // The change text is inserted verbatim, so it must already be valid JSON array content,
          // or clients receive broken JSON.
          output.writeRaw(change.change());
          output.writeEndArray();
          output.writeEndObject();
          output.close();
          String message = w.toString();
          // Keeps broadcasts made by this listener from running over one another.
          synchronized(clients)
            {
            send(message);
            }
          }
        catch(IOException e)
          {
          ExceptionReport.caught(e);
          }
        catch(Throwable t)
          {
          ExceptionReport.caught(t);
          }
        }
      });
    }

  /**
   * A client whose send fails is reported and skipped, and the remaining clients still get the
   * message.
   */
  public void send(String message)
    {
    lastXmit = System.currentTimeMillis();
    for(Client client : clients)
      {
      try
        {
        client.send(message);
        }
      catch(IOException e)
        {
        ExceptionReport.caught(e);
        }
      }
    }

  public class Client implements WebSocket
    {
    /**
     * Null until onOpen runs, so send works only after the socket has opened.
     */
    private Connection connection;
    
    public void onClose(int code, String reason)
      {
      clients.remove(this);
      }

    public void send(String message) throws IOException
      {
      connection.sendMessage(message);
      }
    
    public void onOpen(Connection connection)
      {
      this.connection = connection;
      // Lifts the limit on the size of text messages.
      this.connection.setMaxTextMessageSize(Integer.MAX_VALUE);
      // The client is registered before the initial list is sent, so changes broadcast from then
      // on also reach it.
      clients.add(this);
      try
        {
        send(dataMessage("list", network.objects()));
        }
      catch(IOException e)
        {
        ExceptionReport.caught(e);
        }
      }
    }
  
  /**
   * The method name becomes the array field. Every tree is written in full with 0 as the second
   * outputTree argument, as for a GET with no query.
   */
  public String dataMessage(String method, Collection<DataChangeTracker> states) throws IOException
    {
    StringWriter w = new StringWriter();
    JsonGenerator output = new JsonFactory().createGenerator(w);
    
    output.writeStartObject();
    output.writeArrayFieldStart(method);
    for(DataChangeTracker state : states)
      {
      DataObjectOutputFactory factory = new DataObjectOutputFactory(output, false, false, DomainMap.getInstance());
      DataObject object = state.root();
      factory.outputTree(object, 0);
      }
    output.writeEndArray();
    output.writeEndObject();
    output.close();
    return w.toString();
    }
    
  /**
   * Lists only identifiers: for each tree, the UUID string of its root's owner goes under
   * "remove".
   */
  public String removeMessage(Collection<DataChangeTracker> states) throws IOException   
    {
    StringWriter w = new StringWriter();
    JsonGenerator output = new JsonFactory().createGenerator(w);
    output.writeStartObject();
    output.writeArrayFieldStart("remove");
    for(DataChangeTracker state : states)
      {
      DataObject object = state.root();
      output.writeString(DataOwner.get(object).getUuid().toString());
      }
    output.writeEndArray();
    output.writeEndObject();
    output.close();
    return w.toString();  
    }

  public void keepalive()
    {
    // With the last send at time t, a call at t+19999 ms sends nothing and a call at t+20000 ms
    // sends.
    if(System.currentTimeMillis() - lastXmit >= 20000)
      send("{\"change\":[]}");
    }
  }
