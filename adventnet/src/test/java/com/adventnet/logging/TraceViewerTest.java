/*
 * Writes a small trace file, opens it in a visible TraceViewer through the first item of its first
 * menu, and checks the JTree built from it. A cancelled open and then a second file show whether
 * the tree keeps or replaces its model. SwingTestSupport clicks the menu item and answers the file
 * chooser, so each chooseFile call returns only after the chooser is answered and the click's
 * action has run.
 */
package com.adventnet.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs a display: under CI it runs in Xvfb. */
public class TraceViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openedTraceFileShowsOneNodePerCall() throws Exception {
        File trace = tmp.newFile("trace0.log");
        // Each call has an ENTRY and a RETURN line with the same leading id. The second field
        // differs by 5 for ejbCreate (1005 - 1000) and by 30 for greet (2030 - 2000), the numbers
        // the node labels below expect.
        Files.write(trace.toPath(), ("0^1000^GreeterBean.^ejbCreate^ENTRY \n0^1005^GreeterBean.^ejbCreate^RETURN \n"
                + "1^2000^GreeterBean.^greet^ENTRY Ann \n1^2030^GreeterBean.^greet^RETURN Hello Ann \n").getBytes());
        TraceViewer viewer = new TraceViewer();
        viewer.setVisible(true);
        try {
            SwingTestSupport.chooseFile(viewer.getJMenuBar().getMenu(0).getItem(0), trace);
            // The tree found here is reused for the later checks, so a later open must change this
            // JTree's model rather than add a new tree.
            JTree tree = (JTree) SwingTestSupport.find(viewer.getContentPane(), JTree.class).get(0);
            assertTrue(tree.isVisible());
            TreeModel model = tree.getModel();
            // Two calls in the file give two children of the root, and the expected order puts
            // greet, the longer call, first.
            assertEquals(2, model.getChildCount(model.getRoot()));
            assertEquals("30 : GreeterBean.greet", model.getChild(model.getRoot(), 0).toString());
            assertEquals("5 : GreeterBean.ejbCreate", model.getChild(model.getRoot(), 1).toString());

            // a cancelled dialog keeps the tree; a second file replaces it
            SwingTestSupport.chooseFile(viewer.getJMenuBar().getMenu(0).getItem(0), null);
            // A null file makes chooseFile cancel the chooser, and the tree must still hold both
            // calls.
            assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
            File second = tmp.newFile("trace1.log");
            Files.write(second.toPath(), "7^3000^GreeterBean.^greet^ENTRY Bo \n7^3010^GreeterBean.^greet^RETURN Hello Bo \n".getBytes());
            SwingTestSupport.chooseFile(viewer.getJMenuBar().getMenu(0).getItem(0), second);
            model = tree.getModel();
            // The second file has one call, 3010 - 3000 = 10, so the first file's children must be
            // gone.
            assertEquals(1, model.getChildCount(model.getRoot()));
            assertEquals("10 : GreeterBean.greet", model.getChild(model.getRoot(), 0).toString());
        } finally {
            // Disposing in finally closes the viewer even when an assert fails.
            viewer.dispose();
        }
    }
}
