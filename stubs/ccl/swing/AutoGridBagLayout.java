/*
 * Stand-in for the maker's helper library ccl, which is not to be had. It holds only what the
 * notes program calls.
 */
package ccl.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * A GridBagLayout that puts each component added without constraints into the next cell of the
 * current row, with the anchor, weights, fill and span set so far.
 */
public class AutoGridBagLayout extends GridBagLayout
{
    private GridBagConstraints _pConstraints = new GridBagConstraints();

    public AutoGridBagLayout()
    {
        super();

        _pConstraints.gridx = 0;
        _pConstraints.gridy = 0;
    }

    public void addLayoutComponent(Component pComponent_, Object pConstraints_)
    {
        if (pConstraints_ != null)
        {
            super.addLayoutComponent(pComponent_, pConstraints_);

            return;
        }

        setConstraints(pComponent_, _pConstraints);
        _pConstraints.gridx += _pConstraints.gridwidth;
    }

    /**
     * Starts the next row.
     */
    public void endLine()
    {
        _pConstraints.gridx = 0;
        _pConstraints.gridy++;
    }

    public void setAnchor(int iAnchor_)
    {
        _pConstraints.anchor = iAnchor_;
    }

    public void setExtend(int iColumns_, int iRows_)
    {
        _pConstraints.gridwidth = iColumns_;
        _pConstraints.gridheight = iRows_;
    }

    public void setExpandHorizontal()
    {
        _setExpand(1.0, 0.0);
    }

    public void setExpandBoth()
    {
        _setExpand(1.0, 1.0);
    }

    public void setExpandNone()
    {
        _setExpand(0.0, 0.0);
    }

    private void _setExpand(double dHorizontal_, double dVertical_)
    {
        _pConstraints.weightx = dHorizontal_;
        _pConstraints.weighty = dVertical_;
    }

    public void setFillHorizontal()
    {
        _pConstraints.fill = GridBagConstraints.HORIZONTAL;
    }

    public void setFillBoth()
    {
        _pConstraints.fill = GridBagConstraints.BOTH;
    }

    public void setFillNone()
    {
        _pConstraints.fill = GridBagConstraints.NONE;
    }
}
