package com.adventnet.logging;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Finds the components of a window and answers its file chooser, as a person would.
 */
class SwingTestSupport {

    /**
     * Searches depth first through every nested container and returns the matches in component
     * order, so get(0) is the first one found.
     */
    static List find(Container container, Class type) {
        List found = new ArrayList();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            // a CellRendererPane holds the renderers a list or combo box lent it while painting
            if (c instanceof Container && !(c instanceof CellRendererPane)) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** Clicks the button, then picks the file in the file chooser that the click opens, or cancels it if the file is null. */
    static void chooseFile(final AbstractButton button, final File file) throws Exception {
        // The click runs later on the event thread, not through invokeAndWait, because a modal
        // file chooser holds doClick until the dialog closes and this thread must go on to answer
        // it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // Polls 100 times with 100 ms between, about ten seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Windows that are not showing, such as an earlier dialog already closed, are
                // skipped.
                final List choosers = w.isShowing() ? find(w, JFileChooser.class) : new ArrayList();
                if (!choosers.isEmpty()) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            JFileChooser chooser = (JFileChooser) choosers.get(0);
                            if (file == null) {
                                chooser.cancelSelection();
                                return;
                            }
                            chooser.setSelectedFile(file);
                            chooser.approveSelection();
                        }
                    });
                    // lets the click's action finish
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                        }
                    });
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no file chooser opened");
    }
}
