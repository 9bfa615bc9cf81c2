/*
 * Drives the Caïssa board module updater dialog. Port, channel and firmware are bean properties
 * that delegate to a CaissaProgrammer, and their combo options come from the free serial ports,
 * the firmware list and a fixed channel list. Programmer messages are stored as instructions and
 * pushed to the label on the Swing thread. Serial port add and remove events rebuild the options.
 * Closing the dialog runs dispose(), which stops listening for ports and clears the programmer's
 * port.
 */
package com.caldetor.livechess.core.ui.caissa;

import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.ControllerBindingModel;
import com.caldetor.dgt.ddi.firmware.CaissaFirmware;
import com.caldetor.dgt.ddi.firmware.CaissaProgrammer;
import com.caldetor.dgt.ddi.firmware.CaissaProgrammerListener;
import com.caldetor.serio.SerialPort;
import com.caldetor.serio.SerialPortListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CaissaController 
	extends
		ControllerBindingModel
{
	private CaissaBinding binding = new CaissaBinding();
	private CaissaPanel panel = new CaissaPanel(binding);
	private JDialog dialog;
	
	private String instructions;
	
	private CaissaProgrammer programmer;

	public CaissaController()
	{
		programmer = new CaissaProgrammer();
		programmer.setListener(new CaissaProgrammerListener()
		{
			@Override
			public void timeout()
			{
				System.out.println("TIMEOUT");
			}
			
			@Override
			public void out(int value)
			{
			}
			
			@Override
			public void message(final String message)
			{
				// The text is stored at once, while the label's synchronize is queued onto the
				// Swing event thread.
				setInstructions(message);
				System.out.println(message);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						bindingPoint("instructions").synchronize();						
					}
					
				});
			}
			
			@Override
			public void in(int value)
			{
				System.out.printf("IN: %02X%n", value);
			}
		});
		SerialPort.addSerialPortListener(slistener);
		binding.setBindingModel(this);
		// update() runs only after the binding model is set, since it looks up binding points on
		// this controller.
		update();
	}
	
	public String getPort()
	{
		return programmer.getPort();
	}
	
	public void setPort(String port)
	{
		programmer.setPort(port);
	}
	
	public String getInstructions()
	{
		return instructions;
	}

	public void setInstructions(String comment)
	{
		this.instructions = comment;
	}

	public CaissaFirmware getFirmware()
	{
		return programmer.getFirmware();
	}
	
	public void setFirmware(CaissaFirmware firmware)
	{
		programmer.setFirmware(firmware);
	}
	
	public int getChannel()
	{
		return programmer.getChannel();
	}

	public void setChannel(int channel)
	{
		programmer.setChannel(channel);
	}

	public void show(JFrame frame)
	{
		dialog = new JDialog(frame);
		dialog.setTitle("Ca\u00cfssa Board Module Updater");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setContentPane(panel);
		dialog.setModal(true);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// This calls the controller's dispose(), not the dialog's; the dialog itself
				// closes through DISPOSE_ON_CLOSE.
				dispose();
			}
		});
		dialog.setVisible(true);
	}
	
	private SerialPortListener slistener = new SerialPortListener()
	{
		@Override
		public void serialPortRemove(SerialPort device)
		{
	    	javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					update();
				}
			});
		}
		
		@Override
		public void serialPortAdded(SerialPort device)
		{
	    	javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					update();
				}
			});
		}
	};
	
	@SuppressWarnings({ "unchecked", "cast" })
	private void update()
	{
		/* Serial Port */
		{
			BindingPoint point = bindingPoint("port");

			List<String> ports = new ArrayList<String>(); 
			for(SerialPort port : SerialPort.list())
			{
				if(!port.isOpen())
				{
					ports.add(port.getName());
				}
			}
			// A null entry follows the free ports, giving the combo an option with no port. Ports
			// that are already open are left out.
			ports.add(null);
			
			point.setOptions(ports.toArray());
		}
		
		/* Firmware */
		{
			BindingPoint firmware = bindingPoint("firmware");
			CaissaFirmware[] list = CaissaFirmware.list();
			firmware.setOptions(list);

			// When exactly one firmware is available it is selected automatically and the combo is
			// synchronized; otherwise the current selection is left as it is.
			if(list.length == 1)
			{
				setFirmware(list[0]);
				firmware.synchronize();
			}
		}

		/* Channel */
		{
			BindingPoint channel = bindingPoint("channel");
			// The channels offered are eight fixed values from 11 to 19, leaving out 16.
			channel.setOptions(new Object[] {11,12,13,14,15,17,18,19});
		}
	}
	
	protected void dispose()
	{
		SerialPort.removeSerialPortListener(slistener);
		programmer.setPort(null);
	}
}
