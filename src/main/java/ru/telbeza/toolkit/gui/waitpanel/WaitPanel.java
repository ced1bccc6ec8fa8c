/*
 * A white status panel with a bold info line, a plain detail line, an optional icon on the left
 * and an optional progress bar below. All of it is pinned to the top. The setters change the
 * labels or bar and revalidate so the layout fits new text. getComponent returns the panel itself,
 * so code that holds only a WaitPanelI can still add it to a container.
 */
package ru.telbeza.toolkit.gui.waitpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class WaitPanel extends JPanel implements WaitPanelI {

    private JLabel iconLabel_ = new JLabel();
    private JLabel infoLabel_ = new JLabel();
    private JLabel detailLabel_ = new JLabel(); 
    /**
     * Created only when the constructor asks for a progress bar.
     */
    private JProgressBar progressBar_;

    public WaitPanel()
    {
      // Neither a progress bar nor an icon.
      initComponents(false, null);
    }
    
    
    public WaitPanel(boolean withProgressBar, boolean withDefaultIcon)
    {
        Icon icon = null;
    	
    	// The default icon is loading-small.gif, loaded from the same package as this class.
    	if(withDefaultIcon)
    	  icon = new ImageIcon(WaitPanel.class.getResource("loading-small.gif"));

    	initComponents(withProgressBar, icon);
    }
    
    public WaitPanel(boolean withProgressBar, Icon icon)
    {
    	initComponents(withProgressBar, icon);
    }
    
    public void setInfo(String info, String detail) {
      infoLabel_.setText(info);
      detailLabel_.setText(detail);
      // Revalidate because longer or shorter text changes the labels' preferred sizes.
      revalidate();
    }    

    public void setDetail(String detail) {
      detailLabel_.setText(detail);
      revalidate();
    }    
    
    public void setIcon(Icon icon)
    {
    	iconLabel_.setIcon(icon);
    	revalidate();
    }
    
    public void setProgress(int percentage) {      
      progressBar_.setValue(percentage);
      revalidate();
    }
    
    public void setProgressVisibility(boolean visible)
    {
    	progressBar_.setVisible(visible);
    }
    
    public Component getComponent()
    {
    	return this;
    }

    
    
    
    /**
     * Builds the nesting: text column in the center of labelsPane, icon to its WEST, progress bar
     * SOUTH of that inside content, and content at NORTH of this panel. This keeps the block at
     * its preferred height when the panel is stretched, as a glass pane or card is.
     */
    private void initComponents(boolean withProgressBar, Icon icon)
    {
    	        
    	 setBackground(Color.WHITE);
    	 setLayout(new BorderLayout());
    	    	    	 
    	 JPanel content = new JPanel(new BorderLayout());     
         
         JPanel labelsPane = new JPanel();
         labelsPane.setLayout(new BorderLayout());
         labelsPane.setBackground(Color.WHITE);         
         
         JPanel textPane = new JPanel();
         textPane.setBackground(Color.WHITE);          
         textPane.setLayout(new BoxLayout(textPane, BoxLayout.Y_AXIS));
         
         infoLabel_.setFont(new Font("Dialog", Font.BOLD, 14));
         detailLabel_.setFont(new Font("Dialog", Font.PLAIN, 12));        
         
         textPane.add(infoLabel_);
         textPane.add(detailLabel_);
         
         labelsPane.add(textPane, BorderLayout.CENTER);
         labelsPane.add(iconLabel_, BorderLayout.WEST);
         
         if(icon != null)
         {
           iconLabel_.setIcon(icon);
           // The 2-pixel padding is added only when there is an icon to pad.
           iconLabel_.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
         }
                  
         // A 10-pixel empty margin outside a 2-pixel gray frame around the icon and text.
         labelsPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10, 10), BorderFactory.createLineBorder(Color.GRAY, 2)));
         
         content.add(labelsPane, BorderLayout.NORTH);
      
         if(withProgressBar)
         {
           progressBar_ = new JProgressBar();           
           // A 4-pixel white gap, then a 1-pixel gray line, around the bar.
           progressBar_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.WHITE, 4), BorderFactory.createLineBorder(Color.GRAY, 1)));
           
           content.add(progressBar_ , BorderLayout.SOUTH);
         }
         
         add(content, BorderLayout.NORTH);
    	
    }


	public Icon getIcon() {		
		return iconLabel_.getIcon();
	}


}
