/*
 * Swing window that loads a '^'-separated trace file chosen through File > Open File and shows it
 * as a tree of timed operations. fileOpenMenuActionPerformed parses each line into a LogNode and
 * fills the static records list. It then calls constructTree, which cuts the records into runs
 * sharing a trace id and passes each run to updateTree. updateTree pairs RETURN messages with
 * earlier ENTRY messages and hangs the resulting node chain under the shared static root. The
 * static fields root, current and prev_id and the instance stack carry state between these calls,
 * so they must run in this order on one thread.
 */
package com.adventnet.logging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TraceViewer extends JFrame{
	public TraceViewer()
	{
		initComponents();
		// The tree stays hidden until constructTree has built a model from an opened file.
		operationTree.setVisible(false);
	}
	private void initComponents() {//GEN-BEGIN:initComponents
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        operationTree = new JTree();
        logDetailsPanel = new JPanel();
        logMenuBar = new JMenuBar();
        fileMenu = new JMenu();
        fileOpenMenu = new JMenuItem();
        exitMenu = new JMenuItem();

        // Closing the window still ends the whole process, because the window listener below calls
        // exitForm, which calls System.exit.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Traving Viewer");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setPreferredSize(new Dimension(600, 400));
        jSplitPane1.setAutoscrolls(true);
        operationTree.setName("OperationTree");
        operationTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                operationTreeMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(operationTree);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jSplitPane1.setRightComponent(logDetailsPanel);

        getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        fileMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileMenuActionPerformed(evt);
            }
        });

        fileOpenMenu.setMnemonic('O');
        fileOpenMenu.setText("Open File");
        fileOpenMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileOpenMenuActionPerformed(evt);
            }
        });

        fileMenu.add(fileOpenMenu);

        exitMenu.setMnemonic('x');
        exitMenu.setText("Exit");
        exitMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitMenuActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenu);

        logMenuBar.add(fileMenu);

        setJMenuBar(logMenuBar);

        pack();
    }//GEN-END:initComponents

    final void operationTreeMouseClicked(MouseEvent evt){//GEN-FIRST:event_operationTreeMouseClicked
    }//GEN-LAST:event_operationTreeMouseClicked

    private void exitMenuActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exitMenuActionPerformed
        System.exit(0);
    }//GEN-LAST:event_exitMenuActionPerformed

    /**
     * Parsed LogNodes of the current file, in file order; it is static, so every TraceViewer
     * shares it, and each successful open clears it first.
     */
    private static List records = new ArrayList();

    private void fileOpenMenuActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileOpenMenuActionPerformed
        JFileChooser chooser = new JFileChooser();
        // Cancelling the dialog returns here before anything is cleared, so the tree of the
        // previous file stays on screen.
        int result = chooser.showOpenDialog(this);
        if (result != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        // a newly opened file replaces the records and the tree of the one before
        records.clear();
        root.removeAllChildren();
        BufferedReader reader = null;
	try{
            if (result == JFileChooser.APPROVE_OPTION)
            {
                File file = chooser.getSelectedFile();
                System.out.println("The Choosen file is "+ file.getName());
                reader = new BufferedReader(new FileReader(file));
                String line = null;
                long count = 0;
                StringTokenizer tok = null;
                while( (line = reader.readLine()) != null)
                {
                    // Each line needs at least five '^'-separated fields: trace id, time in
                    // millis, two fields joined without a separator into the operation, and the
                    // message; further fields are ignored. A shorter line throws
                    // NoSuchElementException, and a non-numeric id or time throws
                    // NumberFormatException; either one stops reading at that line.
                    tok = new StringTokenizer(line,"^");
                    String id = tok.nextToken();
                    String time = tok.nextToken();
                    String operation = tok.nextToken();
                    operation = operation + tok.nextToken();
                    String msg = tok.nextToken();
                    records.add(new LogNode(id,time,operation,msg,null));
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // The dialog names the exception; lines read before the failure stay in records.
            JOptionPane.showMessageDialog(this, "The file could not be read: " + e, getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        finally{
            try{
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        // Runs after a failed read too, so the tree shows every line parsed before the error.
        constructTree(records);

    }//GEN-LAST:event_fileOpenMenuActionPerformed
    /**
     * ENTRY nodes of the current trace that have no RETURN yet; cleared whenever the trace id
     * changes.
     */
    Stack stack = new Stack();
    /**
     * Trace id of the previous record; it starts at 0 and is not reset between files.
     */
    static long prev_id = 0;
    static long id = 0;
    static LogNode node = null;
    static DefaultMutableTreeNode temp = null;
    /**
     * Top of the node chain that updateTree builds for one group; null between groups.
     */
    static DefaultMutableTreeNode current = null;
    static DefaultMutableTreeNode root  = new DefaultMutableTreeNode();
    /**
     * Cuts the records into runs of consecutive records with the same trace id and hands each run
     * to updateTree. Records of one id that are separated by another id form two runs. Example:
     * ids 5,5,7 give an empty first call (prev_id is 0), then [5,5] when 7 arrives, then [7] after
     * the loop.
     */
    private void constructTree(List lrs)
    {
        Iterator it = lrs.iterator();
        List subNodes = new ArrayList();
        while(it.hasNext()){

           node = (LogNode)it.next();

           id = node.getTraceId();
           if (id == prev_id)
           {
               subNodes.add(node);
               continue;
           }
            else
           {
               updateTree(subNodes);
               subNodes.clear();
               subNodes.add(node);
               stack.clear();
           }
           prev_id = node.getTraceId();
        }
        // the last trace group is not followed by a new id, so add it here
        updateTree(subNodes);
        // The shared root has no user object of its own; each group becomes one child chain under
        // it.
        TreeModel model = new DefaultTreeModel(root);
        operationTree.setModel(model);
        operationTree.setVisible(true);
    }

    /**
     * Pairs each RETURN message with the most recent unmatched ENTRY, then wraps the chain built
     * so far under the new node, so later returns become parents of earlier ones. For entries A, B
     * followed by returns B, A, node B is created first and then becomes the child of A. Messages
     * with neither word are skipped, and a message containing both counts as ENTRY because that
     * test comes first.
     */
    private void updateTree(List subNodes)
    {
        Iterator it = subNodes.iterator();
        LogNode node = null;
        LogNode entryNode = null;
        while (it.hasNext())
        {
            node = (LogNode)it.next();
            if (node.getMessage().indexOf("ENTRY") >= 0)
            {
                stack.push(node);
                continue;
            }
            else if (node.getMessage().indexOf("RETURN") >= 0)
            {
                if (!stack.isEmpty())
                {
                    entryNode = (LogNode)stack.pop();
                }
                else
                {
                    // A RETURN without a pending ENTRY is paired with itself, so its label shows
                    // an elapsed time of 0.
                    entryNode = node;
                }

                if(current == null)
                {
                    current = addLogNode(node,entryNode);
                }
                else
                {
                    temp = addLogNode(node,entryNode);
                    temp.add(current);
                    current = temp;
                }
            }
            else
            {
                continue;
            }
        }
        // A group with no RETURN message adds nothing to the tree.
        if (current == null)
        {
            return;
        }
        // Inserting at index 0 puts each new group first, so groups appear in reverse file order;
        // resetting current keeps the next group from hanging under this one.
        root.insert(current,0);
        current = null;
        
    }

    private DefaultMutableTreeNode addLogNode(LogNode exit, LogNode entry)
    {
        // Storing the entry node on the RETURN node makes its label show elapsed time rather than
        // the raw timestamp.
        exit.setEntryNode(entry);
        return new DefaultMutableTreeNode(exit);
    }

    private void fileMenuActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileMenuActionPerformed
    }//GEN-LAST:event_fileMenuActionPerformed

    /** Exit the Application */
    final void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        System.exit (0);
    }//GEN-LAST:event_exitForm

    /** Main Method to run */
    public static void main(String args[]) {
        new TraceViewer().show();
    }

    /**
     * Inner class, so each instance is bound to the TraceViewer that creates it; the tree shows it
     * through toString.
     */
    public class LogNode {

        long traceId = -1;
        long millis = -1;
        String operation = null;
        String msg  = null;
        Throwable cause = null;
        LogNode entryNode = null;
        List records = new ArrayList();
        public LogNode(String traceId,String millis, String operation, String msg, Throwable cause) {

            // Both values must parse as decimal longs; otherwise Long.parseLong throws
            // NumberFormatException back to the reading loop.
            this.traceId = Long.parseLong(traceId);
            this.millis = Long.parseLong(millis);
            this.operation = operation;
            this.msg = msg;
            this.cause = cause;
        }

        public long getTraceId()
        {
            return traceId;
        }

        public long getTime()
        {
            return millis;
        }
        
        public String getOperation()
        {
            return operation;
        }

        public String getMessage()
        {
            return msg;
        }

        public Throwable getCause()
        {
            return cause;
        }

        public void setEntryNode(LogNode node)
        {
            this.entryNode = node;
        }

        public void addRecord(LogNode node)
        {
            records.add(node);
        }
        
        public String toString()
        {
            // With an entry node the label is the elapsed millis: an entry at 1000 and a return at
            // 1250 give "250 : " followed by the operation. Without one, it lists the raw time,
            // the operation and the message.
            if (this.entryNode != null )
            {
                return (getTime() - entryNode.getTime()) + " : " + operation;
            }
            else
            {
                return getTime() + " operation = " + operation + " message = " + msg ;
            }
        }
    }
    private JMenuItem exitMenu;
    private JMenu fileMenu;
    private JMenuItem fileOpenMenu;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JPanel logDetailsPanel;
    private JMenuBar logMenuBar;
    private JTree operationTree;
}
