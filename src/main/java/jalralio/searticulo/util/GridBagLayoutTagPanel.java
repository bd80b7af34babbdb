/*
 * Shows a list of Tag chips inside a borderless scroll pane. setTags only stores the list, and
 * nothing is built until updateTags runs. updateTags then discards the previous content and
 * rebuilds everything: one PTagUI per tag in a left-aligned WrapLayout, inside a GridBagLayout
 * ScrollablePanel. Each chip receives the IEliminarTag passed to the constructor, so clicking a
 * chip's close icon calls eliminarTag on it. A color set before updateTags makes the panels opaque
 * with that background; without one they stay transparent.
 */
package jalralio.searticulo.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jalralio.smodulos.jpa.Tag;

public class GridBagLayoutTagPanel extends JPanel {
    private List<Tag> tags;
    /**
     * One constraints object is kept and reused across rebuilds. Every field it needs is
     * reassigned in updateTags.
     */
    private GridBagConstraints c = new GridBagConstraints();
    private ScrollablePanel pTags;
    private volatile IEliminarTag iEliminarTag;
    private Color color = null;

    public GridBagLayoutTagPanel(IEliminarTag iEliminarTag) {
        this.iEliminarTag = iEliminarTag;                
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
    
    public void setColor(Color c){
        color = c;
    }   
    
    /**
     * Rebuilds only when upd is true; false leaves the current content untouched.
     */
    public void updateTags(boolean upd) {
        if (!upd) {
            return;
        }
        updateTags();

    }

    public void updateTags() {
        // removeAll comes first so that repeated calls replace the old scroll pane instead of
        // stacking a new one beside it. The GridLayout then stretches the single scroll pane over
        // the whole panel.
        removeAll();
        setLayout(new GridLayout());
        setOpaque(false);
        pTags = new ScrollablePanel(new GridBagLayout());
        // The FIT width hint applies to the scrollable panel, so the wrapped chips are laid out to
        // the viewport's width.
        pTags.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
        c.ipadx = 5;
        c.ipady = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = 1;
        JPanel pTag = new JPanel(new BorderLayout());
        
        pTag.setOpaque(false);
        if(color!=null){
            pTag.setBackground(color);
        }        
        
        pTag.add(getWrapPanel(tags), BorderLayout.CENTER);       
        pTags.add(pTag, c);
        pTags.setOpaque(false);
        
         if(color!=null){
            pTags.setOpaque(true);
            pTags.setBackground(color);
        }
        
        JScrollPane sp = new JScrollPane(pTags);
        sp.setOpaque(false);
        if(color!=null){
            sp.setOpaque(true);
            sp.setBackground(color);
        }
        
        sp.setBorder(null);
        add(sp);
        updateUI();
    }
    
      private JPanel getWrapPanel(List<Tag> list){

        // Chips flow left to right with a 5-pixel horizontal gap and no vertical gap.
        JPanel p = new JPanel(new WrapLayout(FlowLayout.LEFT, 5, 0));
        p.setOpaque(false);
        if(color!=null){
            p.setOpaque(true);
            p.setBackground(color);
        }
        
        if(tags != null && !tags.isEmpty()){
            // Each chip uses the delete-mode PTagUI constructor, so it shows the hoverable close
            // icon.
            List<PTagUI> lTags = tags.stream()                
                .map(t-> new PTagUI(t, iEliminarTag))
                .filter(jp-> jp != null)
                .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);

            for(PTagUI ptu: lTags){
                p.add(ptu);
            }
        }
        
        // The "Sin tags relacionadas." placeholder appears only when there are no tags and a color
        // has been set. With no tags and no color, the panel is left empty.
        if((tags == null || tags.isEmpty()) && color != null){
            JPanel jpx = new JPanel();
            jpx.setSize(new Dimension(162, 162));
            jpx.setOpaque(false);
            
            JLabel jl = new JLabel("Sin tags relacionadas.");
            jl.setFont(new Font("Lucida Sans", Font.BOLD, 12));
            jl.setOpaque(false); 
            jl.setSize(600, 32);
            jpx.add(jl);
            jpx.updateUI();
            
            p.add(jpx);
            p.setSize(600, 160);
            p.updateUI();
        }else{
            p.setSize(600, 1);
        }       
        
        return p;
    }
}
