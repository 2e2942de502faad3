/*
 * Opens the notes program's main window with one NotesPanel filling it, then shows it from main on
 * the Swing event thread.
 */
package jim;

import ccl.swing.MainJFrame;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window, filled by one NotesPanel, and the program's start.
 */
public class ViewController extends MainJFrame
{
    public ViewController()
    {
        super("Notes");

        // The panel receives this frame, which tracks the modified state.
        getContentPane().add(new NotesPanel(this));

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    public static void main(String[] asArg_)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Building and showing the frame inside invokeLater keeps all Swing work on the
                // event thread.
                new ViewController().setVisible(true);
            }
        });
    }
}
