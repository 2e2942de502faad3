package jim;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real main window on the event thread, as a user would.
 */
public class ViewControllerTest
{
    private ViewController _pViewController = null;
    private NotesPanel     _pNotesPanel     = null;

    @Before
    public void setUp() throws Exception
    {
        _pViewController = _onEdt(new Callable<ViewController>()
        {
            public ViewController call()
            {
                ViewController pViewController = new ViewController();
                pViewController.setVisible(true);
                return(pViewController);
            }
        });
        _pNotesPanel = (NotesPanel)_pViewController.getContentPane().getComponent(0);
    }

    @After
    public void tearDown() throws Exception
    {
        _onEdt(new Callable<Object>()
        {
            public Object call()
            {
                _pViewController.dispose();
                return(null);
            }
        });
    }

    static <T> T _onEdt(Callable<T> pCallable_) throws Exception
    {
        AtomicReference<T> pResult = new AtomicReference<T>();
        AtomicReference<Exception> pError = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    pResult.set(pCallable_.call());
                }
                catch (Exception pException)
                {
                    pError.set(pException);
                }
            }
        });
        if (pError.get() != null)
        {
            throw pError.get();
        }
        return(pResult.get());
    }

    static Component _find(Container pContainer_, String sName_)
    {
        for (Component pComponent : pContainer_.getComponents())
        {
            if (sName_.equals(pComponent.getName()))
            {
                return(pComponent);
            }
            if (pComponent instanceof Container)
            {
                Component pFound = _find((Container)pComponent, sName_);
                if (pFound != null)
                {
                    return(pFound);
                }
            }
        }
        return(null);
    }

    private Component _component(String sName_)
    {
        return(_find(_pNotesPanel, sName_));
    }

    @Test
    public void startShowsTheRootSelectedAndPasteGreyed() throws Exception
    {
        _onEdt(new Callable<Object>()
        {
            public Object call()
            {
                assertTrue(_pViewController.isShowing());
                assertTrue(_component("AddButton").isShowing());
                assertTrue(_component("DeleteButton").isEnabled());
                assertFalse(((JButton)_component("PasteButton")).isEnabled());
                assertFalse(_component("InputText").isVisible());
                assertTrue(_component("_txtNotes").isShowing());
                JTree trNotes = (JTree)_component("NotesTree");
                assertEquals("Notes", trNotes.getSelectionPath().getLastPathComponent().toString());
                assertSame(_pNotesPanel.getNotes(), _pNotesPanel.getSelectedNode());
                return(null);
            }
        });
    }
}
