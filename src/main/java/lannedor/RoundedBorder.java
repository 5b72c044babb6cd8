/*
 * Draws a thin rounded-rectangle outline around a Swing component and reserves radius + 1 pixels
 * of inset on every side, so a radius of 5 leaves 6 pixels.
 */
package lannedor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class RoundedBorder implements Border {

    private int radius;

    public RoundedBorder(int radius) {
        this.radius = radius;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(radius + 1, radius + 1, radius + 1, radius + 1);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Width and height are cut by one because drawRoundRect spans one extra pixel, and the arc
        // size is a diameter, so it is twice the radius.
        g.drawRoundRect(x, y, width - 1, height - 1, radius * 2, radius * 2);
    }
}
