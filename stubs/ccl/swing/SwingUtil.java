/*
 * Stand-in for the maker's helper library ccl, which is not to be had. It holds only what the
 * notes program calls.
 */
package ccl.swing;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class SwingUtil
{
    /**
     * Shows a modal message box.
     */
    public static void showMessage(Component pParent_, String sMessage_)
    {
        JOptionPane.showMessageDialog(pParent_, sMessage_);
    }

    /**
     * Asks a modal OK/Cancel question.
     *
     * @return   true when OK was pressed.
     */
    public static boolean isOKOrCancel(Component pParent_, String sQuestion_)
    {
        int iAnswer = JOptionPane.showConfirmDialog(pParent_, sQuestion_, "Question",
                                                    JOptionPane.OK_CANCEL_OPTION);

        return(iAnswer == JOptionPane.OK_OPTION);
    }

    /**
     * Runs the runnable at once when called on the event thread, else queues it there.
     */
    public static void invokeLaterIfNecessary(Runnable pRunnable_)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            pRunnable_.run();
        }
        else
        {
            SwingUtilities.invokeLater(pRunnable_);
        }
    }

    public static Border createCCLBorder()
    {
        return(BorderFactory.createEtchedBorder());
    }
}
