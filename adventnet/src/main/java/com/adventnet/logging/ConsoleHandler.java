/*
 * A Swing window that shows text passed to append and lets the user change java.util.logging
 * levels while the program runs. The user picks or types a logger name in the editable name combo,
 * and that logger's current level then shows in the level combo. Choosing another level sets it on
 * that logger and on its live direct children. Visible strings go through getString, which reads a
 * bundle loaded once per class and falls back to the key itself. The text can be cleared or
 * appended to a chosen file.
 */
package com.adventnet.logging;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConsoleHandler extends JFrame {
    /**
     * Names of every logger selected so far, shared by all windows of this class, so a typed name
     * is added to the name combo only once. Each constructor call adds "default" to it again.
     */
    private static List loggerList = new ArrayList();
    /**
     * Level names in the form Level.parse accepts. Index i here and in i18nedItems must name the
     * same level, because the combo shows the localized list and the handlers map the selected
     * index back through this one.
     */
    private String[] originalItems = {"ALL", "FINEST",  "FINER", "FINE",  "INFO", "CONFIG", "WARNING", "SEVERE", "OFF"};
    /**
     * Built per instance, after the static block below has already tried to load the bundle. With
     * no bundle or no entry, the raw names show.
     */
    private String[] i18nedItems = {
        getString("ALL"),getString("FINEST"),  getString("FINER"), getString("FINE"),
        getString("INFO"), getString("CONFIG"), getString("WARNING"), 
        getString("SEVERE"), getString("OFF")};
    private static ResourceBundle resourceBundle  = null;
    static{
        try {
            Locale locale = Locale.getDefault();
            // Looked up on the class path for the JVM's default locale. On failure resourceBundle
            // stays null and getString returns keys unchanged.
            resourceBundle = ResourceBundle.getBundle("properties/Logging_JavaClient" ,locale);
        }  catch (MissingResourceException mre) {
            System.err.println("ResourceBundle not found for logging");
        }
    }
    
    /** Creates new form ConsoleHandler */
    public ConsoleHandler(Frame parent, boolean modal) {
        initComponents();
        setSize(600,400);
        // The image path is itself a bundle key, so a locale's bundle may point at another image.
        // A resource that is not found leaves the default icon.
        URL iconURL = this.getClass().getClassLoader().getResource(getString("images/product_logo.jpg"));
        if (iconURL != null) {
            ImageIcon img = new ImageIcon(iconURL);
            this.setIconImage(img.getImage());
        }
        loggerList.add("default");
        loggerNameCombo.setSelectedItem("default");
    }
    
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new javax.swing.JPanel();
        ClearButton = new javax.swing.JButton();
        loggerNameLabel = new javax.swing.JLabel();
        loggerNameCombo = new javax.swing.JComboBox();
        levelLabel = new javax.swing.JLabel();
        levelCombo = new javax.swing.JComboBox();
        SaveButton = new javax.swing.JButton();
        logViewScrollPanel = new javax.swing.JScrollPane();
        logTrailTextArea = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();

GridBagConstraints gridBagConstraints11;

// The log area goes in row 1 with all the weight, so it grows with the window. The panel of
// controls goes in row 2, below it.
getContentPane().setLayout(new GridBagLayout());

setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
setTitle(getString("Log_Viewer"));
  addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent evt){
          ConsoleHandler.this.closeDialog(evt);
      }
  });

  jPanel1.setLayout(new GridBagLayout());

ClearButton.setMnemonic('C');
ClearButton.setText(getString("Clear"));
  ClearButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
          ClearButtonActionPerformed(evt);
      }
  });

// Controls sit left to right in panel columns 0 to 5: Clear, name label, name combo, level label,
// level combo, Save. Only the name combo has horizontal weight, so it takes any spare width.
gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 0;
gridBagConstraints11.gridy = 0;
jPanel1.add(ClearButton, gridBagConstraints11);

loggerNameLabel.setDisplayedMnemonic('N');
loggerNameLabel.setLabelFor(loggerNameCombo);
loggerNameLabel.setText(getString("Logger_Name"));
gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 1;
gridBagConstraints11.gridy = 0;
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.WEST;
gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
jPanel1.add(loggerNameLabel, gridBagConstraints11);

loggerNameCombo.setEditable(true);
loggerNameCombo.setModel(new DefaultComboBoxModel(new String[]{"default"}));
  loggerNameCombo.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent evt){
          loggerNameComboActionPerformed(evt);
      }
  });

gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 2;
gridBagConstraints11.gridy = 0;
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints11.weightx = 0.1;
gridBagConstraints11.insets = new Insets(3, 0, 3, 5);
jPanel1.add(loggerNameCombo, gridBagConstraints11);

levelLabel.setDisplayedMnemonic('L');
levelLabel.setLabelFor(levelCombo);
levelLabel.setText(getString("Level"));
gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 3;
gridBagConstraints11.gridy = 0;
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.WEST;
gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
jPanel1.add(levelLabel, gridBagConstraints11);

levelCombo.setModel(new DefaultComboBoxModel(i18nedItems));
  levelCombo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
          levelComboActionPerformed(evt);
      }
  });

gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 4;
gridBagConstraints11.gridy = 0;
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints11.insets = new Insets(3, 0, 3, 5);
jPanel1.add(levelCombo, gridBagConstraints11);

SaveButton.setMnemonic('S');
SaveButton.setText(getString("Save_To_File..."));
  SaveButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
          SaveButtonActionPerformed(evt);
      }
  });

gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 5;
gridBagConstraints11.gridy = 0;
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints11.insets = new Insets(3, 0, 3, 10);
jPanel1.add(SaveButton, gridBagConstraints11);

gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 0;
gridBagConstraints11.gridy = 2;
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints11.insets = new Insets(0, 5, 0, 5);
getContentPane().add(jPanel1, gridBagConstraints11);

logViewScrollPanel.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
logViewScrollPanel.setPreferredSize(new Dimension(250, 150));
logViewScrollPanel.setAutoscrolls(true);
logTrailTextArea.setLineWrap(true);
logViewScrollPanel.setViewportView(logTrailTextArea);

gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.gridx = 0;
gridBagConstraints11.gridy = 1;
gridBagConstraints11.fill = GridBagConstraints.BOTH;
gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints11.weightx = 0.2;
gridBagConstraints11.weighty = 0.1;
gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
getContentPane().add(logViewScrollPanel, gridBagConstraints11);

jLabel1.setText(getString("Log_Details"));
gridBagConstraints11 = new GridBagConstraints();
gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints11.insets = new Insets(10, 5, 0, 0);
getContentPane().add(jLabel1, gridBagConstraints11);

pack();
}
//GEN-END:initComponents
    
    private void ClearButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ClearButtonActionPerformed
        logTrailTextArea.setText("");
    }
    
    private void SaveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_SaveButtonActionPerformed
        JFileChooser chooser = new JFileChooser();
        int result = chooser.showSaveDialog(this);
        if(result == JFileChooser.APPROVE_OPTION ) {
            try {
                File file = chooser.getSelectedFile();
                String text = logTrailTextArea.getText();
                // The file is opened in append mode, so saving twice to one file adds the text
                // after what is already there instead of replacing it.
                PrintWriter writer = new PrintWriter(new FileOutputStream(file,true)) ;
                writer.print(text);
                writer.flush();
                writer.close();
            } catch(Exception e) {
                e.printStackTrace();
                // Any failure, such as an unwritable path, prints the trace and shows its message
                // in an error dialog titled with the Save label.
                JOptionPane.showMessageDialog(this, e.getMessage(), getString("Save_To_File..."), JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_SaveButtonActionPerformed
    
    private void loggerNameComboActionPerformed(ItemEvent evt) {//GEN-FIRST:event_loggerNameComboActionPerformed
        // A selection change fires a DESELECTED event for the old item and a SELECTED one for the
        // new item; only the second is handled.
        if(evt.getStateChange() != ItemEvent.SELECTED ) return ;
        String name = (String)evt.getItem();
        // A name typed into the editable combo arrives here as the selected item. New names are
        // remembered and added to the list so they can be picked again.
        if(!loggerList.contains(name)) {
            loggerList.add(name);
            loggerNameCombo.addItem(name);
        }
        // Logger.getLogger creates the logger if none has that name. getLevel returns null when
        // the level is inherited from a parent, and INFO is shown in that case.
        Level level = Logger.getLogger(name).getLevel() ;
        String cur_level = "INFO";
        if(level != null) cur_level = level.getName();
        // shows the level, localized, without setting it: an inherited level stays inherited
        showingLevel = true;
        // For example, FINE maps to index 3. A custom level name that is not in originalItems
        // gives -1, which clears the selection.
        levelCombo.setSelectedIndex(Arrays.asList(originalItems).indexOf(cur_level));
        showingLevel = false;
    }//GEN-LAST:event_loggerNameComboActionPerformed
    
    /**
     * Set while the level combo is updated from code, because setSelectedIndex fires the same
     * action event as a user's choice.
     */
    private boolean showingLevel = false;

    private void levelComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_levelComboActionPerformed
        if(showingLevel) return;
        int selectedIndex = levelCombo.getSelectedIndex();
        // Maps the shown, possibly translated entry back to its canonical name; for example, index
        // 6 gives "WARNING" and so Level.WARNING.
        String level = originalItems[selectedIndex];
        // The logger is looked up from the name combo's current item, so the change applies to
        // whichever logger is shown.
        Logger logger = Logger.getLogger((String)loggerNameCombo.getSelectedItem());
        logger.setLevel(Level.parse(level));
        updateLevel(logger, Level.parse(level));
    }//GEN-LAST:event_levelComboActionPerformed
    
    /** Closes the dialog */
    final void closeDialog(final WindowEvent evt) {//GEN-FIRST:event_closeDialog 
        // Also called when the window is closing; dispose releases the window's native resources.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        System.out.println("Calling main");
        try {
            // Demo: opens a window and appends "Test....." every 100 ms until the process ends or
            // an exception is thrown.
            ConsoleHandler ch = new ConsoleHandler(new javax.swing.JFrame(), true);
            ch.show();
            while(true) {
                Thread.sleep(100);
                ch.append("Test.....");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void append(final String message) {
        logTrailTextArea.append(message);
        // Moving the caret to the end of the text makes the scroll pane follow the newest output.
        int toScroll = logTrailTextArea.getText().length() ;
        logTrailTextArea.setCaretPosition(toScroll);
    }
    
    public void close() {
    }
    
    public String getString(String key) {
        // Returns the key unchanged when no bundle was loaded or the key has no entry, so the
        // window still shows readable text.
        if(resourceBundle == null) return key;
        String value;
        try {
            value = resourceBundle.getString(key);
        } catch(MissingResourceException mre) {
            return key;
        }
        if(value == null) value = key;
        return value;
    }
    
    /**
     * Pushes toSet to the logger's direct children only, not to their children.
     */
    private void updateLevel(Logger logger, Level toSet){
        if(logger == null) return;
        try{
            // Reads Logger's private "kids" list by reflection; each entry is a WeakReference to a
            // child logger. Cleared references are skipped, and any reflection failure is printed
            // and leaves the children unchanged.
            Field field = logger.getClass().getDeclaredField("kids");
            field.setAccessible(true);
            ArrayList list = (ArrayList)field.get(logger);
            if(list != null){
                Iterator iter = list.iterator();
                while(iter.hasNext()){
                    WeakReference ref = (WeakReference) iter.next();
                    Logger kid = (Logger)ref.get();
                    if(kid != null) kid.setLevel(toSet);
                }
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }
    private JButton ClearButton;
    private JButton SaveButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JComboBox levelCombo;
    private JLabel levelLabel;
    private JTextArea logTrailTextArea;
    private JScrollPane logViewScrollPanel;
    private JComboBox loggerNameCombo;
    private JLabel loggerNameLabel;
}
