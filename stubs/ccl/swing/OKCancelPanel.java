/*
 * Stand-in for the maker's helper library ccl, which is not to be had. It holds only what the
 * notes program calls.
 */
package ccl.swing;

import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * An OK and a Cancel button for a dialog.
 */
public class OKCancelPanel extends JPanel
{
    private JButton       _btnOK     = new JButton("OK");
    private JButton       _btnCancel = new JButton("Cancel");
    private WindowAdapter _pWindowAdapter = new WindowAdapter()
    {
    };

    /**
     * @param   iGap_   the space in pixels between and around the buttons.
     */
    public OKCancelPanel(JDialog dlgParent_, int iGap_)
    {
        super(new FlowLayout(FlowLayout.RIGHT, iGap_, iGap_));

        add(_btnOK);
        add(_btnCancel);

        dlgParent_.addWindowListener(_pWindowAdapter);
    }

    public JButton getOKButton()
    {
        return(_btnOK);
    }

    public JButton getCancelButton()
    {
        return(_btnCancel);
    }

    /**
     * The window listener added to the dialog. Its methods accept a null event.
     */
    public WindowAdapter getWindowAdapter()
    {
        return(_pWindowAdapter);
    }
}
