/*
 * Opens the ConsoleHandler window and checks its title and labels. It also checks that the level
 * combo sets the level of a java.util.logging Logger, that Clear empties the text area, and that
 * saving writes the area's text to a chosen file. Components are looked up by type with
 * SwingTestSupport.find and told apart by order or button text.
 */
package com.adventnet.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs a display: under CI it runs in Xvfb. */
public class ConsoleHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * LogManager keeps loggers only by weak reference, so the static field holds this one and the
     * level set through the window stays observable.
     */
    private static Logger viewed = Logger.getLogger("console.viewed");

    @Test
    public void windowSetsLevelsClearsAndSaves() throws Exception {
        ConsoleHandler window = new ConsoleHandler(new JFrame(), true);
        window.setVisible(true);
        try {
            assertEquals("Log Viewer", window.getTitle());
            String labels = "";
            for (Object label : SwingTestSupport.find(window.getContentPane(), JLabel.class)) {
                labels += ((JLabel) label).getText() + "|";
            }
            // Labels are joined in the order find returns them, each followed by "|".
            assertEquals("Logger Name|Level|Log Details|", labels);
            JButton clear = null;
            JButton save = null;
            for (Object button : SwingTestSupport.find(window.getContentPane(), JButton.class)) {
                if ("Clear".equals(((JButton) button).getText())) {
                    clear = (JButton) button;
                } else if ("Save To File...".equals(((JButton) button).getText())) {
                    save = (JButton) button;
                }
            }

            // The first combo selects the logger and the second sets its level by name.
            List combos = SwingTestSupport.find(window.getContentPane(), JComboBox.class);
            ((JComboBox) combos.get(0)).setSelectedItem("console.viewed");
            // picking a logger whose level is inherited leaves it inherited
            assertNull(viewed.getLevel());
            ((JComboBox) combos.get(1)).setSelectedItem("FINE");
            assertEquals(Level.FINE, viewed.getLevel());

            JTextArea text = (JTextArea) SwingTestSupport.find(window.getContentPane(), JTextArea.class).get(0);
            window.append("cleared text");
            clear.doClick();
            assertEquals("", text.getText());
            // Since Clear emptied the area, the saved file must contain exactly this text.
            window.append("saved text");
            File file = new File(tmp.getRoot(), "saved.log");
            SwingTestSupport.chooseFile(save, file);
            assertEquals("saved text", new String(Files.readAllBytes(file.toPath())));
        } finally {
            // dispose runs in finally so a failed assertion does not leave the window open.
            window.dispose();
        }
    }
}
