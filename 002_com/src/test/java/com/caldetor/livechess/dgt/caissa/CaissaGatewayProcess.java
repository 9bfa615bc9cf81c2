package com.caldetor.livechess.dgt.caissa;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs stubs/caissa-gateway.py on the first free /dev/ttyUSB30.. link and keeps its output lines.
 */
public class CaissaGatewayProcess implements AutoCloseable
{
   private final Process process;
   private String port;
   private final List<String> lines = new ArrayList<>();

   public CaissaGatewayProcess(String... args) throws IOException, InterruptedException
   {
      Process p;
      int n = 30;
      do
      {
         // the stand-in never replaces an existing link: if another one appears first, try the next
         while (new File("/dev/ttyUSB" + n).exists())
            n++;
         // The post-increment means that a retry after a lost race starts from the next number.
         port = "ttyUSB" + n++;
         String stub = new File(System.getProperty("basedir", "."), "../stubs/caissa-gateway.py").getPath();
         List<String> command = new ArrayList<>(Arrays.asList("python3", stub, "--link", "/dev/" + port));
         command.addAll(Arrays.asList(args));
         p = new ProcessBuilder(command).redirectErrorStream(true).start();
         BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
         Thread t = new Thread(() -> r.lines().forEach(this::add));
         t.setDaemon(true);
         t.start();
         // Waits for the startup line. If the process dies instead, the reader gets up to 1 s to
         // capture its last lines.
         while (!output().contains("Caissa gateway on") && p.isAlive())
            Thread.sleep(50);
         if (!p.isAlive())
            t.join(1000);
      }
      while (!p.isAlive() && output().endsWith(port + " exists"));
      // Lines are never cleared between tries, so the loop's endsWith looks at the latest try's
      // last line. Any other death ends the loop and is reported here with all output.
      if (!p.isAlive())
         throw new IOException("stand-in did not start: " + output());
      process = p;
   }

   private synchronized void add(String line)
   {
      lines.add(line);
   }

   public synchronized String output()
   {
      return String.join("\n", lines);
   }

   public String getPort()
   {
      return port;
   }

   @Override
   public void close() throws InterruptedException
   {
      process.destroy();
      process.waitFor();
   }
}
