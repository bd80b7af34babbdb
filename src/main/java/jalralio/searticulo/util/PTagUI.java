/*
 * Draws one tag chip as a left cap image, the tag text and a right image, placed in a zero-gap
 * FlowLayout. The constructor chosen fixes the mode. With IEliminarTag, the right image is a close
 * button that swaps icons on hover and calls eliminarTag when clicked. With IBuscarTag, the right
 * image is a fixed end piece without hover, and clicking the text calls buscarTag. In that mode
 * the text turns red when isSelected returns true. The text shows a hand cursor on hover in both
 * modes.
 */
package jalralio.searticulo.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import jalralio.smodulos.jpa.Tag;

public class PTagUI extends JPanel {
    private Tag t;
    private IEliminarTag iEliminarTag;
    private IBuscarTag ibt;  
    /**
     * Starts true and is set false only by the search-mode constructor, which turns off the
     * close-icon hover swap.
     */
    private boolean canClose = true;
    /**
     * Both cursors are created once per chip and reused by the text's enter and exit handlers.
     */
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel lTag;   

    /**
     * Creates new form PTagUI
     */
    public PTagUI(Tag t, IBuscarTag ibt) {
        // initComponents must run first because the labels used below are created there. ibt must
        // be non-null whenever t is, since isSelected is called without a check.
        initComponents();
        this.t = t;
        this.ibt = ibt;
        this.canClose = false;
        
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/lastWithOut.png")));
         
        if(t!=null){  
            if(ibt.isSelected(t)){
                lTag.setForeground(Color.red);
            }
            // A tag with a parent shows "parent > name". For example, "Clothing > Shoes" for Shoes
            // under Clothing. A tag without a parent shows only its name, and a null t keeps the
            // placeholder text "jLabel3".
            lTag.setText(t.getTag()!= null? t.getTag().getNombre() + " > " + t.getNombre(): t.getNombre()); 
        }        
    }
  
    /**
     * Delete mode: ibt stays null, so clicking the text does nothing, and canClose keeps its
     * default of true.
     */
    public PTagUI(Tag t, IEliminarTag i) {
        initComponents();
        this.iEliminarTag = i; 
        this.t = t;
        
        if(t!=null){           
            lTag.setText(t.getTag()!= null? t.getTag().getNombre() + " > " + t.getNombre(): t.getNombre()); 
        }
    }    
    
    /**
     * Returns the character count of the shown text. For example, "Clothing > Shoes" gives 16.
     */
    public int sizeOf(){
        return lTag.getText().length();
    }
    
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        lTag = new JLabel();
        jLabel2 = new JLabel();
       
        setBackground(Color.white);
        setBorder(null);
        setOpaque(false);
        // OverlayLayout holds the single jPanel1 child.
        setLayout(new OverlayLayout(this));

        jPanel1.setBackground(Color.white);
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/first.png"))); // NOI18N
        jLabel1.setMaximumSize(new Dimension(30, 30));
        jLabel1.setMinimumSize(new Dimension(30, 15));
        jLabel1.setPreferredSize(new Dimension(20, 18));
        jPanel1.add(jLabel1);

        lTag.setBackground(new Color(235, 235, 235));
        lTag.setFont(new Font("Lucida Sans", Font.BOLD, 13)); // NOI18N
        lTag.setText("jLabel3");
        // The border is 1 pixel on the top and bottom and 0 on the sides, so only the horizontal
        // edges of the text are outlined.
        lTag.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(18, 124, 252)));
        lTag.setOpaque(true);
        lTag.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lTagMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                lTagMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                lTagMouseEntered(evt);
            }
        });
        jPanel1.add(lTag);

        jLabel2.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/last.png"))); // NOI18N
        jLabel2.setPreferredSize(new Dimension(20, 18));
        jLabel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel2MouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                jLabel2MouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                jLabel2MouseEntered(evt);
            }
        });
        jPanel1.add(jLabel2);

        add(jPanel1);      
    }

    /**
     * The icon swaps only when canClose is true. In search mode the end image set by the
     * constructor stays unchanged.
     */
    private void jLabel2MouseEntered(MouseEvent evt) {
        if(canClose){
            jLabel2.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/lastOver.png")));
        }        
    }

    private void jLabel2MouseExited(MouseEvent evt) {
        if(canClose){
            jLabel2.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/last.png")));
        }
    }

    private void jLabel2MouseClicked(MouseEvent evt) {
       
        // Only delete-mode chips have iEliminarTag set, so a click on a search-mode chip's end
        // image does nothing.
        if(iEliminarTag!=null){
            iEliminarTag.eliminarTag(t);
        }
    }
    
     private void lTagMouseClicked(MouseEvent evt) {     
        // ibt is set only by the search-mode constructor, so clicking the text of a delete-mode
        // chip has no effect.
        if(ibt!=null){
            ibt.buscarTag(t);
        }
    }
     
    private void lTagMouseExited(MouseEvent evt) {
        lTag.setCursor(cDefCur);
    }
    
    private void lTagMouseEntered(MouseEvent evt) {
        lTag.setCursor(cHanCur);
    }
}
