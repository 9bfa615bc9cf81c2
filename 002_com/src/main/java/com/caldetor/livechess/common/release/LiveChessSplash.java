package com.caldetor.livechess.common.release;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.awt.geom.Rectangle2D;

public class LiveChessSplash {

    public static void update() {
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            Graphics2D graphics = splash.createGraphics();
            try {
                Font font = new Font("Arial", Font.PLAIN, 12);
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setColor(Color.DARK_GRAY);
                // This text is drawn before setFont, so it uses the graphics' default font, not
                // the 12-point Arial.
                graphics.drawString("\u00a9 Example Vendor", 14, 26);

                graphics.setFont(font);
                String text = Release.version();
                Rectangle2D bounds = graphics.getFontMetrics().getStringBounds(text, graphics);
                // Right-aligns the version with the same 14-pixel margin as the left text: for a
                // splash 400 wide and text 100 wide, x is 400 - 14 - 100 = 286.
                graphics.drawString(text, (int) (splash.getSize().width - 14 - bounds.getWidth()), 26);
            } finally {
                graphics.dispose();
            }
            // Called after dispose so the finished drawing is pushed to the screen once.
            splash.update();
        }
    }

}
