/*
 * Base screen whose four callbacks do nothing; subclasses override only what they need.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public void update () { }
    public void render (Graphics g) { }
    public void keyPressed (int keyCode) { }
    public void keyReleased (int keyCode) { }
}
