/*
 * Starts the game by building a GameView with this MIDlet and showing it whenever the application
 * starts, and supplies three static key tables that chain together. minisoyoKeyConvert turns
 * negative device key codes into small positive codes. minisoyoGameAction turns those codes, or
 * number-key codes, into Canvas game actions. minisoyoKeyCode maps an action back to a key code.
 * Unmatched input passes through unchanged in the first table and becomes 0 in the other two.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    
    public GameView canvas;
    /**
     * Obtained in the field initializer, which runs before the constructor body creates the
     * canvas.
     */
    public Display display = Display.getDisplay(this);
    
    public GameMIDlet() {
        canvas = new GameView(this);
    }
    
    public void startApp() {
        // startApp may run again after a pause; it simply re-shows the same canvas.
        display.setCurrent(canvas);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // Key Mapping Methods
    //////////////////////////////////////////////////////////////////////////
    
    
    public static int minisoyoKeyConvert(int keyCode) {
        // The default is pass-through, so KEY_NUM5 or any code not listed comes back unchanged.
        int result = keyCode;
        
        // Maps device specific negative key codes to the game's own key codes
        if (keyCode == -6) {
            // The three soft or select codes become 21, 22 and 20, values that minisoyoGameAction
            // checks for next; the arrow codes become the Canvas direction constants themselves.
            result = 21;
        } else if (keyCode == -7) {
            result = 22;
        } else if (keyCode == -5) {
            result = 20;
        } else if (keyCode == -1) {
            result = Canvas.UP;
        } else if (keyCode == -2) {
            result = Canvas.DOWN;
        } else if (keyCode == -3) {
            result = Canvas.LEFT;
        } else if (keyCode == -4) {
            result = Canvas.RIGHT;
        }
        return result;
        
    }
    
    public static int minisoyoGameAction(int keyCode) {
        int result = 0;
        
        // Maps converted key codes and number keys to game actions
        if (keyCode == 21) {
            // Codes 21 and 22 give 0, the same result as an unknown key, so they produce no game
            // action here.
            result = 0;
        } else if (keyCode == 22) {
            result = 0;
        } else if (keyCode == 20 || keyCode == Canvas.KEY_NUM5) {
            // For example, device code -5 converts to 20 and then maps to FIRE, the same action as
            // the 5 key.
            result = Canvas.FIRE;
        } else if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            result = Canvas.UP;
        } else if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            result = Canvas.DOWN;
        } else if (keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            result = Canvas.LEFT;
        } else if (keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            result = Canvas.RIGHT;
        } else if (keyCode == Canvas.KEY_POUND) {
            result = Canvas.GAME_D;
        } else if (keyCode == Canvas.KEY_STAR) {
            result = Canvas.GAME_C;
        } else if (keyCode == Canvas.KEY_NUM9) {
            result = Canvas.GAME_B;
        } else if (keyCode == Canvas.KEY_NUM7) {
            result = Canvas.GAME_A;
        }
        return result;
    }
    
    public static int minisoyoKeyCode(int gameAction) {
        int result = 0;
        
        // Maps game actions back to key codes
        if (gameAction == Canvas.UP) {
            result = Canvas.UP;
        } else if (gameAction == Canvas.DOWN) {
            result = Canvas.DOWN;
        } else if (gameAction == Canvas.LEFT) {
            result = Canvas.LEFT;
        } else if (gameAction == Canvas.RIGHT) {
            result = Canvas.RIGHT;
        } else if (gameAction == Canvas.FIRE) {
            // FIRE maps back to 20 rather than KEY_NUM5, so the key 5 to FIRE to key-code round
            // trip yields 20.
            result = 20;
        } else if (gameAction == Canvas.GAME_A) {
            result = Canvas.KEY_NUM7;
        } else if (gameAction == Canvas.GAME_B) {
            result = Canvas.KEY_NUM9;
        } else if (gameAction == Canvas.GAME_C) {
            result = Canvas.KEY_STAR;
        } else if (gameAction == Canvas.GAME_D) {
            result = Canvas.KEY_POUND;
        }
        return result;
    }
}
