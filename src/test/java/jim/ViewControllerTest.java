/*
 * Tests the notes window end to end. Each test builds and shows a fresh ViewController, finds the
 * panel's tree, text area and input field by component name, and drives buttons, keys and
 * selections as a user would. Steps run through _edt, so a failed assertion on the event thread is
 * reported in the test thread. The Delete button opens modal boxes, so it is pressed through
 * _clickAndAnswer from the test thread and not inside _edt, where the modal box would block the
 * waiting step.
 */
package jim;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real main window on the event thread, as a user would.
 */
public class ViewControllerTest
{
    /**
     * Set in setUp for every test and afterwards used only on the event thread.
     */
    private ViewController _pViewController = null;
    private NotesPanel     _pNotesPanel     = null;
    private JTree          _trNotes         = null;
    private JTextArea      _txtNotes        = null;
    private JTextField     _txtInput        = null;

    /**
     * Like Runnable but allowed to throw checked exceptions, so test bodies can call throwing code
     * directly.
     */
    private interface Step
    {
        void run() throws Exception;
    }

    /**
     * Runs the step on the event thread, waits for it to finish and rethrows its failure in the
     * calling thread.
     */
    private static void _edt(Step pStep_) throws Throwable
    {
        try
        {
            SwingUtilities.invokeAndWait(() ->
            {
                try
                {
                    pStep_.run();
                }
                catch (Exception pException)
                {
                    // Only checked exceptions need wrapping to leave the Runnable; an
                    // AssertionError passes through unchanged.
                    throw new RuntimeException(pException);
                }
            });
        }
        catch (InvocationTargetException pException)
        {
            // invokeAndWait wraps every throwable, so unwrapping lets a failed assert surface as
            // the AssertionError itself.
            throw pException.getCause();
        }
    }

    /**
     * Depth-first search in component order: a component is tested before its children, the first
     * match wins, and null means no match.
     */
    private static Component _find(Container pContainer_, Predicate<Component> pMatch_)
    {
        for (Component pComponent : pContainer_.getComponents())
        {
            // A matching container is returned without searching inside it.
            Component pFound = pMatch_.test(pComponent) ? pComponent
                : (pComponent instanceof Container ? _find((Container)pComponent, pMatch_) : null);
            if (pFound != null)
            {
                return(pFound);
            }
        }
        return(null);
    }

    /**
     * Searches only inside the panel by Component.getName, so windows outside it are not searched.
     */
    private Component _component(String sName_)
    {
        return(_find(_pNotesPanel, pComponent -> sName_.equals(pComponent.getName())));
    }

    @Before
    public void setUp() throws Throwable
    {
        _edt(() ->
        {
            _pViewController = new ViewController();
            _pViewController.setVisible(true);
            // The content pane's first component is the panel that the constructor added.
            _pNotesPanel = (NotesPanel)_pViewController.getContentPane().getComponent(0);
            // These casts fail at once if the panel renames or retypes the components.
            _trNotes = (JTree)_component("NotesTree");
            _txtNotes = (JTextArea)_component("_txtNotes");
            _txtInput = (JTextField)_component("InputText");
        });
    }

    /**
     * Disposing the frame lets each test start from its own fresh window.
     */
    @After
    public void tearDown() throws Throwable
    {
        _edt(() -> _pViewController.dispose());
    }

    /**
     * Presses the named button, which opens a question or message box; presses the box's button
     * sAnswer_ and returns the box's message.
     */
    private String _clickAndAnswer(String sButton_, String sAnswer_) throws Exception
    {
        // The click is queued with invokeLater because the modal box it opens would block until
        // answered; the FutureTask lets this thread wait for the click to end.
        FutureTask<Void> pClick = new FutureTask<Void>(() -> ((AbstractButton)_component(sButton_)).doClick(), null);
        SwingUtilities.invokeLater(pClick);
        // Polls up to 100 times at 50 ms intervals, about five seconds, for a showing dialog.
        for (int i = 0; i < 100; i++)
        {
            for (Window pWindow : Window.getWindows())
            {
                if (pWindow instanceof JDialog && pWindow.isShowing())
                {
                    // The answer button is matched by its text, for example OK or Cancel.
                    JOptionPane pPane = (JOptionPane)_find(pWindow, pComponent -> pComponent instanceof JOptionPane);
                    AbstractButton btnAnswer = (AbstractButton)_find(pPane, pComponent -> pComponent instanceof AbstractButton
                                                                     && sAnswer_.equals(((AbstractButton)pComponent).getText()));
                    // Pressing the answer closes the modal box so doClick can return; get then
                    // waits at most five seconds and rethrows a failure of the click.
                    SwingUtilities.invokeAndWait(() -> btnAnswer.doClick());
                    pClick.get(5, TimeUnit.SECONDS);
                    // The box's message is returned so tests can compare its exact wording.
                    return(pPane.getMessage().toString());
                }
            }
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so the return below is not reached.
        fail("no box showed up");
        return(null);
    }

    /**
     * Must run on the event thread, and the panel must hold a button with that name, or the cast
     * of null throws.
     */
    private void _click(String sButton_)
    {
        ((AbstractButton)_component(sButton_)).doClick();
    }

    /**
     * Adds a child under the selected node by opening the input field, typing the title and
     * pressing the frame's default button. The selection stays on the parent, so the new node is
     * found among the parent's children by its title.
     */
    private DefaultMutableTreeNode _addNote(String sTitle_)
    {
        _click("AddButton");
        _txtInput.setText(sTitle_);
        _pViewController.getRootPane().getDefaultButton().doClick();
        return(_child(_getSelected(), sTitle_));
    }

    private DefaultMutableTreeNode _getSelected()
    {
        return(_pNotesPanel.getSelectedNode());
    }

    /**
     * Linear scan by toString, which is the Note title; the first match wins and null means no
     * child has that title.
     */
    private static DefaultMutableTreeNode _child(DefaultMutableTreeNode tnParent_, String sTitle_)
    {
        for (int i = 0; i < tnParent_.getChildCount(); i++)
        {
            if (tnParent_.getChildAt(i).toString().equals(sTitle_))
            {
                return((DefaultMutableTreeNode)tnParent_.getChildAt(i));
            }
        }
        return(null);
    }

    /**
     * Selecting through the tree makes the text area switch to that node's note, as a mouse click
     * would.
     */
    private void _select(DefaultMutableTreeNode tnNode_)
    {
        _trNotes.setSelectionPath(new TreePath(tnNode_.getPath()));
    }

    /**
     * Child titles joined by spaces: children A, B and C give "A B C". trim drops the trailing
     * space, and a node without children gives "".
     */
    private static String _titles(DefaultMutableTreeNode tnParent_)
    {
        String sTitles = "";
        for (int i = 0; i < tnParent_.getChildCount(); i++)
        {
            sTitles += tnParent_.getChildAt(i) + " ";
        }
        return(sTitles.trim());
    }

    /**
     * Reads the text held in the node's Note directly, bypassing the text area, to check what the
     * model stores.
     */
    private static String _text(DefaultMutableTreeNode tnNode_)
    {
        return(((Note)tnNode_.getUserObject()).getNote());
    }

    /**
     * A press and a release delivered straight to the component, so it needs no keyboard focus.
     */
    private void _key(Component pTarget_, int iModifiers_, int iKey_, char cKey_)
    {
        pTarget_.dispatchEvent(new KeyEvent(pTarget_, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), iModifiers_, iKey_, cKey_));
        pTarget_.dispatchEvent(new KeyEvent(pTarget_, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), iModifiers_, iKey_, cKey_));
    }

    @Test
    public void startShowsTheRootSelectedAndPasteGreyed() throws Throwable
    {
        _edt(() ->
        {
            // A fresh window has the root selected; Delete is enabled, and Paste is not because
            // nothing has been cut yet.
            assertTrue(_component("AddButton").isShowing());
            assertTrue(_component("DeleteButton").isEnabled());
            assertFalse(_component("PasteButton").isEnabled());
            assertFalse(_txtInput.isVisible());
            assertTrue(_txtNotes.isShowing());
            assertEquals("Notes", _trNotes.getSelectionPath().getLastPathComponent().toString());
            // getNotes gives the root node itself, the same object the selection holds.
            assertSame(_pNotesPanel.getNotes(), _getSelected());
        });
    }

    @Test
    public void newNoteAddsTheTitleAtItsAlphabeticalPlace() throws Throwable
    {
        _edt(() ->
        {
            _click("AddButton");
            assertTrue(_txtInput.isShowing());
            // While a title is being typed, the tree and the text area are disabled.
            assertFalse(_trNotes.isEnabled());
            assertFalse(_txtNotes.isEnabled());
            _txtInput.setText("B");
            _pViewController.getRootPane().getDefaultButton().doClick();
            assertFalse(_txtInput.isVisible());
            // Adding a note marks the frame modified.
            assertTrue(_pViewController.isModified());

            _click("AddButton");
            // The input field starts empty for every new title.
            assertEquals("", _txtInput.getText());
            _txtInput.setText("C");
            // Enter in the input field confirms the title just as the default button does.
            _key(_txtInput, 0, KeyEvent.VK_ENTER, '\n');
            _addNote("A");
            _click("AddButton");
            _txtInput.setText("D");
            ((AbstractButton)_find(_pNotesPanel, pComponent -> pComponent instanceof AbstractButton
                                   && "Cancel".equals(((AbstractButton)pComponent).getText()))).doClick();
            // The Cancel button, found by its text, closes the input field without adding D.
            assertFalse(_txtInput.isVisible());
            assertTrue(_trNotes.isEnabled());
            // Titles entered as B, C and A are kept sorted as A B C, and the cancelled D is
            // absent.
            assertEquals("A B C", _titles(_getSelected()));
        });
    }

    @Test
    public void eachNoteKeepsItsOwnTextAndLoadingMarksNothing() throws Throwable
    {
        _edt(() ->
        {
            DefaultMutableTreeNode tnA = _addNote("A");
            DefaultMutableTreeNode tnB = _addNote("B");
            _select(tnA);
            // Clearing the flag after selecting shows that the typing, and not the selection, sets
            // it again.
            _pViewController.setModified(false);
            _txtNotes.replaceSelection("text of A");
            assertTrue(_pViewController.isModified());
            _select(tnB);
            _pViewController.setModified(false);
            _txtNotes.replaceSelection("text of B");
            _select(tnA);
            assertEquals("text of A", _txtNotes.getText());
            _select(tnB);
            assertEquals("text of B", _txtNotes.getText());
            _txtNotes.replaceSelection(" and more");
            // The model takes the typed text right away, without a change of selection.
            assertEquals("text of B and more", _text(_child(_pNotesPanel.getNotes(), "B")));
            _pViewController.setModified(false);
            _select(tnA);
            // Selecting another node loads its text into the area without marking the frame
            // modified.
            assertFalse(_pViewController.isModified());
        });
    }

    @Test
    public void cutAsksThenRemovesTheNoteWithItsSubNotes() throws Throwable
    {
        // A one-element array lets the lambda hand the node on to later steps.
        DefaultMutableTreeNode[] atnA = new DefaultMutableTreeNode[1];
        _edt(() ->
        {
            atnA[0] = _addNote("A");
            _select(atnA[0]);
            _addNote("A1");
        });
        // The question names the note and warns about its sub notes; OK removes A together with
        // A1.
        assertEquals("Is it OK to delete note\n'A'\nand all of its sub notes?", _clickAndAnswer("DeleteButton", "OK"));
        _edt(() ->
        {
            assertEquals("", _titles(_pNotesPanel.getNotes()));
            // After the deletion the root is selected, and Paste is enabled because the deleted
            // branch is held for pasting.
            assertSame(_pNotesPanel.getNotes(), _getSelected());
            assertTrue(_component("PasteButton").isEnabled());
        });
    }

    @Test
    public void theRootCannotBeCutAndCancelKeepsTheNote() throws Throwable
    {
        // The root refuses deletion with a message, and Paste stays disabled.
        assertEquals("Sorry, you can't delete this note!", _clickAndAnswer("DeleteButton", "OK"));
        _edt(() ->
        {
            assertFalse(_component("PasteButton").isEnabled());
            _select(_addNote("A"));
        });
        _clickAndAnswer("DeleteButton", "Cancel");
        _edt(() ->
        {
            // Cancel keeps A under the root.
            assertEquals("A", _titles(_pNotesPanel.getNotes()));
            assertTrue(_component("PasteButton").isEnabled());
        });
    }

    @Test
    public void pasteAddsIndependentCopiesAtTheAlphabeticalPlace() throws Throwable
    {
        DefaultMutableTreeNode[] atnOriginal = new DefaultMutableTreeNode[1];
        _edt(() ->
        {
            _addNote("C");
            atnOriginal[0] = _addNote("B");
            _select(atnOriginal[0]);
            _select(_addNote("B1"));
            // B1 gets its own text so the test can check whether copies share Note objects.
            _txtNotes.replaceSelection("sub text");
            _select(atnOriginal[0]);
        });
        // Deleting B takes B1 along; the held branch is then pasted twice under the root.
        _clickAndAnswer("DeleteButton", "OK");
        _edt(() ->
        {
            _addNote("A");
            // Each paste puts a copy under the selected root in title order, which gives A B B C.
            _click("PasteButton");
            _click("PasteButton");
            DefaultMutableTreeNode tnRoot = _pNotesPanel.getNotes();
            assertEquals("A B B C", _titles(tnRoot));
            // Indexes 1 and 2 hold the two pasted copies of B.
            DefaultMutableTreeNode tnFirst = (DefaultMutableTreeNode)tnRoot.getChildAt(1);
            DefaultMutableTreeNode tnSecond = (DefaultMutableTreeNode)tnRoot.getChildAt(2);
            assertEquals("sub text", _text(_child(tnSecond, "B1")));
            _select(_child(tnFirst, "B1"));
            // Editing B1 in the first copy must leave the second copy and the deleted original
            // unchanged, proving the Notes were copied and not shared.
            _txtNotes.setText("changed");
            _select(tnRoot);
            assertEquals("sub text", _text(_child(tnSecond, "B1")));
            assertEquals("sub text", _text(_child(atnOriginal[0], "B1")));
            _select(tnSecond);
            // A child added under the second copy must not show up in the first copy or in the
            // original, so the child lists are separate too.
            _addNote("extra");
            assertNull(_child(tnFirst, "extra"));
            assertNull(_child(atnOriginal[0], "extra"));
        });
    }

    @Test
    public void ctrlDInsertsTodaysDateOverTheSelection() throws Throwable
    {
        _edt(() ->
        {
            _txtNotes.setText("on DATE done");
            // select(3, 7) covers DATE; Ctrl+D replaces it with LocalDate.now in yyyy-MM-dd form.
            _txtNotes.select(3, 7);
            _key(_txtNotes, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED);
            assertEquals("on " + LocalDate.now() + " done", _txtNotes.getText());

            // While the title input is open the text area is disabled, so a second Ctrl+D leaves
            // the text unchanged.
            _click("AddButton");
            _key(_txtNotes, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED);
            assertEquals("on " + LocalDate.now() + " done", _txtNotes.getText());
        });
    }

    @Test
    public void callersCanSetAndReadTheNotes() throws Throwable
    {
        _edt(() ->
        {
            // createRootNode builds a new root titled Notes, apart from the tree the panel shows.
            DefaultMutableTreeNode tnRoot = NotesPanel.createRootNode();
            assertEquals("Notes", tnRoot.toString());
            assertNotSame(_pNotesPanel.getNotes(), tnRoot);
            ((Note)tnRoot.getUserObject()).setNote("root text");
            tnRoot.add(new DefaultMutableTreeNode(new Note("child")));
            // setNotes selects the new root and loads its text into the area.
            _pNotesPanel.setNotes(tnRoot);
            assertSame(tnRoot, _getSelected());
            assertEquals("root text", _txtNotes.getText());
            _txtNotes.setText("edited");
            // Edits reach the new model, so the panel now works on the tree it was given.
            assertEquals("edited", _text(_pNotesPanel.getNotes()));

            // cloneNoteNode copies the whole branch, making new Note objects and new child nodes
            // with the same titles and text.
            DefaultMutableTreeNode tnCopy = NotesPanel.cloneNoteNode(tnRoot);
            assertNotSame(tnRoot.getUserObject(), tnCopy.getUserObject());
            assertNotSame(tnRoot.getChildAt(0), tnCopy.getChildAt(0));
            assertEquals("edited", _text(tnCopy));
            assertEquals("child", _titles(tnCopy));
        });
    }
}
