/*
 * A Swing panel for editing a tree of notes: a JTree on the left holds Note objects, and a text
 * area on the right edits the text of the selected note. On each selection change, valueChanged
 * first writes the text area back into the previously shown node through saveLastNode, then loads
 * the newly selected note and records its node in _ndLast. The New, Cut and Paste buttons act on
 * the selected node. New notes are named in an inline text field confirmed by an OK/Cancel panel,
 * and cut notes are remembered so they can be pasted as copies. Inserted and pasted nodes are
 * placed by comparing their text with their siblings' text. Text edits and tree changes are
 * reported to the ViewController, and Ctrl+D in the note text inserts the current date.
 */
package jim;

import ccl.swing.AutoGridBagLayout;
import ccl.swing.OKCancelPanel;
import ccl.swing.SwingUtil;
import ccl.util.Util;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class NotesPanel extends JPanel implements TreeSelectionListener
{
    private       JTextArea    _txtNotes    = null;
    private       ViewController   _pViewController   = null;
    private       JTree        _trNotes     = null;
    private       DefaultMutableTreeNode   _tnRoot        = null;
    /**
     * Node whose Note text is currently shown in _txtNotes; saveLastNode writes back into it, and
     * it is null before the first selection and right after setNotes.
     */
    private       DefaultMutableTreeNode   _ndLast        = null;
    private       JButton      _btnNewNote  = null;
    private       JButton      _btnCutNote = null;
    private       JButton      _btnPasteNote = null;
    private       JTextField   _txtInput    = null;
    private       OKCancelPanel _pOKCancelPanel = null;
    /**
     * One dialog shared by every instance, used only so an OKCancelPanel can be built; the
     * constructor detaches the panel's window adapter from it.
     */
    private final static JDialog DLG_DUMMY      = new JDialog();
    private       WindowAdapter _waOKCancelPanel = null;
    private       boolean _bInputVisible = false;
    /**
     * Set once windowOpened has been sent to the adapter, so windowClosed is only sent after a
     * matching open.
     */
    private       boolean _bInputVisibleBefore = false;

    /**
     * Shows or hides the new-note input field and its OK/Cancel panel, and returns at once if the
     * state is unchanged. The constructor sets _bInputVisible to true before calling this with
     * false, so the first call is not skipped and the input row starts hidden.
     */
    private void _setInputVisible(boolean bVisible_)
    {
        if (_bInputVisible == bVisible_)
        {
            return;
        }

        _txtInput.setVisible(bVisible_);
        _pOKCancelPanel.setVisible(bVisible_);

        // Invalidate then validate so the panel lays out again after the two components appear or
        // disappear.
        _txtInput.invalidate();
        _pOKCancelPanel.invalidate();
        this.validate();
        _pOKCancelPanel.validate();

        if (bVisible_)
        {
            _txtInput.setText("");
            _txtInput.requestFocus();
            // The adapter is called by hand with a null event, in place of the dummy dialog
            // opening.
            _waOKCancelPanel.windowOpened(null);
            _bInputVisibleBefore = true;
        }
        else if (_bInputVisibleBefore)
        {
            _waOKCancelPanel.windowClosed(null);
            _bInputVisibleBefore = false;
        }

        // disable/enable notes while creating a new note
        if (_trNotes != null && _txtInput != null)
        {
            // While a name is being typed, the tree and the text area are disabled, so the
            // selection cannot change and insertDate does nothing.
            _trNotes.setEnabled(!bVisible_);
            _txtNotes.setEnabled(!bVisible_);
        }

        _bInputVisible = bVisible_;
    }

    /**
     * Node remembered by deleteNote for pasteNote; it is set even when the user declines the
     * delete.
     */
    private DefaultMutableTreeNode    _tnCutNote        = null;

    /**
     * Requires a selection in the tree, since getSelectionPath returns null when nothing is
     * selected.
     */
    public DefaultMutableTreeNode getSelectedNode()
    {
        TreePath pTreePath = _trNotes.getSelectionPath();
        return((DefaultMutableTreeNode)pTreePath.getLastPathComponent());
    }

    /**
     * Saves the current text first, so edits to the note being cut go into the remembered node.
     * The root has no parent and is refused. The confirmation only decides the removal: the node
     * is remembered and Paste is enabled either way.
     */
    public void deleteNote()
    {
        this.saveLastNode();

        TreePath pTreePath = _trNotes.getSelectionPath();
        DefaultMutableTreeNode tnSelected = (DefaultMutableTreeNode)pTreePath.getLastPathComponent();
        DefaultMutableTreeNode tnParent = (DefaultMutableTreeNode)tnSelected.getParent();

        if (tnParent == null)
        {
            SwingUtil.showMessage(_pViewController, "Sorry, you can't delete this note!");
            return;
        }

        boolean bDelete = SwingUtil.isOKOrCancel(_pViewController, "Is it OK to delete note\n'"+tnSelected.toString()+
                                                                   "'\n"+"and all of its sub notes?");

        // remember the note so it can be pasted later
        _tnCutNote = tnSelected;

        if (bDelete)
        {
            DefaultTreeModel pModel = (DefaultTreeModel)_trNotes.getModel();

            // The parent path is taken before removal so the selection can move to the parent,
            // which reloads the text area through valueChanged.
            TreePath tpParent = pTreePath.getParentPath();

            pModel.removeNodeFromParent(tnSelected);

            _trNotes.setSelectionPath(tpParent);

            _pViewController.setModified(true);
        }

        _btnPasteNote.setEnabled(true);
    }

    /**
     * Inserts a fresh deep copy of the remembered node under the selected node, so one cut can be
     * pasted several times without sharing tree nodes.
     */
    public void pasteNote()
    {
        this.saveLastNode();

        if (_tnCutNote == null)
        {
            return;
        }

        TreePath pTreePath = _trNotes.getSelectionPath();
        DefaultMutableTreeNode tnParent = (DefaultMutableTreeNode)pTreePath.getLastPathComponent();

        Note pNote = (Note)_tnCutNote.getUserObject();

        // what position should this be added to?
        int newIndex = 0;
        // Counts the leading children whose text is not greater than the note's text and stops at
        // the first greater one. With children "apple", "melon" and a note "kiwi", the count stops
        // at 1, so "kiwi" goes between them. Equal names go after existing ones, the comparison is
        // case-sensitive, and the result is only in order if the siblings already are.
        Enumeration eChildren = tnParent.children();
        while (eChildren.hasMoreElements())
        {
            DefaultMutableTreeNode tnNext = (DefaultMutableTreeNode)eChildren.nextElement();

            if  (pNote.toString().compareTo(tnNext.getUserObject().toString()) < 0)
            {
                break;
            }

            newIndex++;
        }

        DefaultMutableTreeNode tnNew = NotesPanel.cloneNoteNode(_tnCutNote);

        ((DefaultTreeModel)_trNotes.getModel()).insertNodeInto(tnNew, tnParent, newIndex);

        _pViewController.setModified(true);
    }

    /**
     * Adds a new Note named sKey_ as a child of the selected node, at a position found by the same
     * sibling comparison that pasteNote uses.
     */
    public void createNewNote(String sKey_)
    {
        this.saveLastNode();

        Note pNote = new Note(sKey_);

        TreePath pTreePath = _trNotes.getSelectionPath();
        DefaultMutableTreeNode tnParent = (DefaultMutableTreeNode)pTreePath.getLastPathComponent();

        int newIndex = 0;

        // what position should this be added to?
        Enumeration eChildren = tnParent.children();
        while (eChildren.hasMoreElements())
        {
            DefaultMutableTreeNode tnNext = (DefaultMutableTreeNode)eChildren.nextElement();

            if  (pNote.toString().compareTo(tnNext.getUserObject().toString()) < 0)
            {
                break;
            }

            newIndex++;
        }

        DefaultMutableTreeNode tnNew = new DefaultMutableTreeNode(pNote);

        ((DefaultTreeModel)_trNotes.getModel()).insertNodeInto(tnNew, tnParent, newIndex);

        _pViewController.setModified(true);
    }

    /**
     * Synchronized on the panel, like valueChanged, so a save and a selection change on the same
     * panel do not interleave.
     */
    public synchronized void saveLastNode()
    {
        if (_ndLast != null)
        {
            Note pNote = (Note)_ndLast.getUserObject();

            pNote.setNote(_txtNotes.getText());
        }
    }

    /**
     * Returns early while the text area is disabled. Otherwise it replaces the current selection,
     * or inserts at the caret, with today's date in year-month-day form with zero padding.
     */
    public void insertDate()
    {
        if (!_txtNotes.isEnabled())
        {
            return;
        }

        SwingUtil.invokeLaterIfNecessary(new Runnable()
        {
            public void run()
            {
                Date pDate = new Date();
                SimpleDateFormat pDateFormat = new SimpleDateFormat("yyyy-MM-dd");


                _txtNotes.replaceSelection(pDateFormat.format(pDate));
            }
        });
    }

    /**
     * Bound to Ctrl+D in the notes keymap. It acts only when the event's text component is named
     * "_txtNotes", then delegates to insertDate.
     */
    public static class DateTextAction extends TextAction
    {
        private final NotesPanel notesPanel;

        public DateTextAction(NotesPanel notesPanel)
        {
            super("DateTextAction");

            this.notesPanel = notesPanel;
        }

        public void actionPerformed(ActionEvent pActionEvent_)
        {
            JTextComponent txtTarget = this.getTextComponent(pActionEvent_);

            if (txtTarget.getName() == null || !txtTarget.getName().equals("_txtNotes"))
            {
                return;
            }

            notesPanel.insertDate();
        }
    }

    /**
     * Builds one row with the three buttons, a spacer label, the input field and the OK/Cancel
     * panel, and below it a split pane with the tree on the left and the text on the right.
     */
    public NotesPanel(ViewController pViewController_)
    {
        _pViewController = pViewController_;

        AutoGridBagLayout pAutoGridBagLayout = new AutoGridBagLayout();
        this.setLayout(pAutoGridBagLayout);
        pAutoGridBagLayout.setAnchor(GridBagConstraints.WEST);

        _btnNewNote = new JButton("New Note");
        _btnNewNote.setName("AddButton");
        _btnNewNote.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pActionEvent_)
            {
                _setInputVisible(true);
            }
        });
        add(_btnNewNote);

        _btnCutNote = new JButton("Cut Note");
        _btnCutNote.setName("DeleteButton");
        _btnCutNote.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pActionEvent_)
            {
                _setInputVisible(false);

                deleteNote();
            }
        });
        add(_btnCutNote);

        _btnPasteNote = new JButton("Paste Note");
        _btnPasteNote.setName("PasteButton");
        _btnPasteNote.setEnabled(false);
        _btnPasteNote.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pActionEvent_)
            {
                _setInputVisible(false);

                pasteNote();
            }
        });
        add(_btnPasteNote);

        add(new JLabel(" "));
        _txtInput = new JTextField();
        _txtInput.setName("InputText");
        _txtInput.setBorder(SwingUtil.createCCLBorder());
        // Only the input field stretches and fills horizontally; the settings are reset right
        // after so later components do not.
        pAutoGridBagLayout.setExpandHorizontal();
        pAutoGridBagLayout.setFillHorizontal();
        add(_txtInput);
        pAutoGridBagLayout.setExpandNone();
        pAutoGridBagLayout.setFillNone();


        // we don't really want a dialog, just abuse the OKCancelPanel
        _pOKCancelPanel = new OKCancelPanel(DLG_DUMMY, 0);

        JButton btnOK = _pOKCancelPanel.getOKButton();
        // Making OK the default button of the controller's root pane lets Enter in the input field
        // confirm the new note.
        _pViewController.getRootPane().setDefaultButton(btnOK);

        // the window adapter is detached from the dummy dialog and called manually from _setInputVisible
        _waOKCancelPanel = _pOKCancelPanel.getWindowAdapter();
        DLG_DUMMY.removeWindowListener(_waOKCancelPanel);
        add(_pOKCancelPanel);

        _bInputVisible = true;
        _setInputVisible(false);

        _pOKCancelPanel.getOKButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pActionEvent_)
            {
                // The typed name is trimmed before the note is created, and the input row is
                // hidden afterwards.
                String sInput = _txtInput.getText().trim();

                createNewNote(sInput);

                _setInputVisible(false);
            }
        });

        _pOKCancelPanel.getCancelButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pActionEvent_)
            {
                _setInputVisible(false);
            }
        });

        pAutoGridBagLayout.endLine();

        _txtNotes = new JTextArea();
        _txtNotes.setFont(new Font("Monospaced", Font.PLAIN, 12));

        JScrollPane scpText = new JScrollPane(_txtNotes);
        scpText.setBorder(SwingUtil.createCCLBorder());

        // Every insert, remove or attribute change in the note text notifies the controller,
        // except while valueChanged sets _bValueChanged to load a note.
        DocumentListener pDocumentListener = new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                if (_bValueChanged)
                {
                    return;
                }

                _pViewController.stateChanged(null);
            }

            public void removeUpdate(DocumentEvent e)
            {
                if (_bValueChanged)
                {
                    return;
                }

                _pViewController.stateChanged(null);
            }

            public void changedUpdate(DocumentEvent e)
            {
                if (_bValueChanged)
                {
                    return;
                }

                _pViewController.stateChanged(null);
            }
        };
        _txtNotes.getDocument().addDocumentListener(pDocumentListener);
        _txtNotes.setName("_txtNotes");
        
        TextAction pDateTextAction = new DateTextAction(this);
        Keymap kmOld = _txtNotes.getKeymap();
        // The new keymap has the old one as its parent, so all other bindings still apply and only
        // Ctrl+D is replaced.
        Keymap kmNew = JTextComponent.addKeymap(null, kmOld);
        KeyStroke ksCtrlD = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);
        kmNew.removeKeyStrokeBinding(ksCtrlD);
        kmNew.addActionForKeyStroke(ksCtrlD, pDateTextAction);
        
        _txtNotes.setKeymap(kmNew);

        _tnRoot = NotesPanel.createRootNode();

        _trNotes = new JTree(_tnRoot);
        _trNotes.setName("NotesTree");

        _trNotes.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JScrollPane scpTree = new JScrollPane(_trNotes);
        scpTree.setBorder(SwingUtil.createCCLBorder());

        _trNotes.addTreeSelectionListener(this);

        // Selecting row 0, the root, fires valueChanged, which loads the root's text and makes it
        // _ndLast.
        _trNotes.setSelectionInterval(0, 0);

        JSplitPane pSplitPane = new JSplitPane();

        pSplitPane.setBorder(BorderFactory.createEmptyBorder(0, 7, 7, 7));
        pSplitPane.setLeftComponent(scpTree);
        pSplitPane.setRightComponent(scpText);
        pSplitPane.setDividerSize(2);
        pSplitPane.setDividerLocation(300);

        Util.debug(this, "<init>(..).splitpane.size: "+pSplitPane.getSize());
        Util.debug(this, "<init>(..).splitpane.dividerLocation: "+pSplitPane.getDividerLocation());

        pAutoGridBagLayout.setExtend(7,1);
        pAutoGridBagLayout.setExpandBoth();
        pAutoGridBagLayout.setFillBoth();
        add(pSplitPane);
    }

    /**
     * True only while valueChanged is putting a note's text into the text area.
     */
    private boolean _bValueChanged = false;

    /**
     * Saving before loading matters: without it, edits to the previous note would be overwritten
     * by the new note's text.
     */
    public synchronized void valueChanged(TreeSelectionEvent pTreeSelectionEvent_)
    {
        Util.debug("NotesPanel.valueChanged(..).START");

        this.saveLastNode();

        DefaultMutableTreeNode pNode = (DefaultMutableTreeNode)_trNotes.getLastSelectedPathComponent();

        // A cleared selection leaves the text area and _ndLast unchanged.
        if (pNode == null)
        {
            return;
        }

        // keep the document listener from reporting a change while the note text is loaded
        _bValueChanged = true;
        _txtNotes.setText(((Note)pNode.getUserObject()).getNote());
        _bValueChanged = false;

        _ndLast = pNode;
    }

    public String getName()
    {
        return(NotesPanel.getNotesName());
    }

    public DefaultMutableTreeNode getNotes()
    {
        this.saveLastNode();

        return(_tnRoot);
    }

    /**
     * _ndLast is cleared first so the selection event below does not write the current text into a
     * node of the previous tree; selecting row 0 then loads the new root.
     */
    public void setNotes(DefaultMutableTreeNode tnRoot_)
    {
        _ndLast = null;
        _tnRoot = tnRoot_;

        _trNotes.setModel(new DefaultTreeModel(_tnRoot));
        _trNotes.setSelectionInterval(0, 0);
    }

    public static DefaultMutableTreeNode createRootNode()
    {
        Note ntRoot = new Note(NotesPanel.getNotesName());
        DefaultMutableTreeNode tnRoot = new DefaultMutableTreeNode(ntRoot);

        return(tnRoot);
    }

    public final static String getNotesName()
    {
        return("Notes");
    }

    /**
     * Recursive depth-first copy: each node gets a new DefaultMutableTreeNode holding a clone of
     * its Note, and children are added in their original order. A null input returns null.
     */
    public static DefaultMutableTreeNode cloneNoteNode(DefaultMutableTreeNode tnNote_)
    {
       DefaultMutableTreeNode tnRetVal = null;

        if (tnNote_ == null)
        {
            return(tnRetVal);
        }

        Note pNote = (Note)((Note)tnNote_.getUserObject()).clone();
        tnRetVal = new DefaultMutableTreeNode(pNote);

        for (int child=0; child < tnNote_.getChildCount(); child++)
        {
            DefaultMutableTreeNode tnNextChild = (DefaultMutableTreeNode)tnNote_.getChildAt(child);
            DefaultMutableTreeNode tnNextClone = NotesPanel.cloneNoteNode(tnNextChild);

            tnRetVal.add(tnNextClone);
        }

        return(tnRetVal);
    }
}
