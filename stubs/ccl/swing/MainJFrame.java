/*
 * Stand-in for the maker's helper library ccl, which is not to be had. It holds only what the
 * notes program calls.
 */
package ccl.swing;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A main window that remembers whether its content was modified.
 */
public class MainJFrame extends JFrame implements ChangeListener
{
    private boolean _bModified = false;

    public MainJFrame(String sTitle_)
    {
        super(sTitle_);
    }

    public void setModified(boolean bModified_)
    {
        _bModified = bModified_;
    }

    public boolean isModified()
    {
        return(_bModified);
    }

    /**
     * Any change reported by the content marks the window modified; the event may be null.
     */
    public void stateChanged(ChangeEvent pChangeEvent_)
    {
        setModified(true);
    }
}
