package unnamed;

import javax.microedition.lcdui.Canvas;

/** 
 * This class is used to override the default canvas title etc
 * and go in fullscreen mode
 *
 */
public abstract class FullScreenCanvas extends Canvas
{
    public FullScreenCanvas()
    {
        // Every subclass starts in full screen mode, without the title and command area.
        setFullScreenMode(true);
    }
}
