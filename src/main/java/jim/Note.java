package jim;

/**
 * What each node of the notes tree holds: a title and the note's text.
 */
public class Note implements Cloneable
{
    private String _sTitle = null;
    private String _sNote  = "";

    public Note(String sTitle_)
    {
        _sTitle = sTitle_;
    }

    public String getNote()
    {
        return(_sNote);
    }

    public void setNote(String sNote_)
    {
        _sNote = sNote_;
    }

    /**
     * The title, which the tree shows and sorts by.
     */
    public String toString()
    {
        return(_sTitle);
    }

    /**
     * An independent copy; title and text are immutable strings, so a field copy suffices.
     */
    public Object clone()
    {
        try
        {
            return(super.clone());
        }
        catch (CloneNotSupportedException pException)
        {
            throw new InternalError(pException);
        }
    }
}
