/*
 * Supplies polling interval, poll limit, URL, licensee and upload flag for output.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

public interface TFDConfig {
   public int getInterval();

   public int getMaxpoll();

   public String getUrl(); 

   public String getLicensee();

   public boolean isUpload();
}
