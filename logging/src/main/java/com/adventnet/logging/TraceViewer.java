/*
 * Loads a trace file into a Swing tree. The Open File menu parses each '^'-separated line into a
 * LogNode. constructTree splits the list into runs of consecutive records with the same trace id.
 * updateTree pairs ENTRY and RETURN messages in each run through a stack and chains the pairs into
 * one subtree under a shared static root. The records list, root and grouping fields are static,
 * so they outlive a single open, which is why the open handler clears the records and the root
 * before reading.
 */
package com.adventnet.logging;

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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TraceViewer extends JFrame {
    
    /** Creates new form TraceViewer */
    public TraceViewer() {
        initComponents();
	// The tree stays hidden until constructTree installs a model and makes it visible.
	operationTree.setVisible(false);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        operationTree = new javax.swing.JTree();
        logDetailsPanel = new javax.swing.JPanel();
        logMenuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        fileOpenMenu = new javax.swing.JMenuItem();
        exitMenu = new javax.swing.JMenuItem();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Traving Viewer");
        // windowClosing calls exitForm, which ends the whole JVM, so closing the window does more
        // than dispose it.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        // In a vertical split the left component is shown on top and the right one below.
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setPreferredSize(new java.awt.Dimension(600, 400));
        jSplitPane1.setAutoscrolls(true);
        operationTree.setName("OperationTree");
        operationTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                operationTreeMouseClicked(evt);
            }
        });
        
        jScrollPane1.setViewportView(operationTree);
        
        jSplitPane1.setLeftComponent(jScrollPane1);
        
        jSplitPane1.setRightComponent(logDetailsPanel);
        
        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);
        
        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        fileMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileMenuActionPerformed(evt);
            }
        });
        
        fileOpenMenu.setMnemonic('O');
        fileOpenMenu.setText("Open File");
        fileOpenMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileOpenMenuActionPerformed(evt);
            }
        });
        
        fileMenu.add(fileOpenMenu);
        
        exitMenu.setMnemonic('x');
        exitMenu.setText("Exit");
        exitMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuActionPerformed(evt);
            }
        });
        
        fileMenu.add(exitMenu);
        
        logMenuBar.add(fileMenu);
        
        setJMenuBar(logMenuBar);
        
        pack();
    }
    
    private void operationTreeMouseClicked(java.awt.event.MouseEvent evt) {
    }
    
    private void exitMenuActionPerformed(java.awt.event.ActionEvent evt) {
	System.exit(0);
    }
    /**
     * Static, so it is shared by every TraceViewer instance in the JVM.
     */
    private static List records = new ArrayList();
    // Reads a '^' separated trace file: id, time, two operation parts and the message.
    private void fileOpenMenuActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        int result = fileChooser.showOpenDialog(this);
        // A cancelled dialog keeps the previously loaded records and tree.
        if (result != JFileChooser.APPROVE_OPTION) return;
        // a newly opened file replaces the records and the tree of the one before
        records.clear();
        root.removeAllChildren();
        File file = null;
        BufferedReader reader = null;
	try {
	    if (result == JFileChooser.APPROVE_OPTION) {
		file = fileChooser.getSelectedFile();
		System.out.println ("The Choosen file is "+file.getName());
		reader = new BufferedReader (new FileReader(file));
		String line = null;
		long i = 0;
		StringTokenizer tok = null;
		while ((line=reader.readLine()) != null) {
		    // StringTokenizer skips empty tokens, and anything after the fifth token is ignored. A
		    // line with fewer than five tokens, or a non-numeric id or time, throws, which ends
		    // reading, but the records read so far are still built into the tree at the end. For
		    // example, "7^1000^Foo^.bar^ENTRY" gives id 7, time 1000, operation "Foo.bar" and
		    // message ENTRY.
		    tok =  new StringTokenizer(line,"^");    
		    String id = (tok.nextToken());
		    String time = (tok.nextToken());
		    String operation = (tok.nextToken());
		    // The two operation parts are joined with no separator.
		    operation = operation+tok.nextToken();
		    String msg =  tok.nextToken();
		    records.add(new LogNode(id,time,operation,msg,null));
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (reader != null) reader.close();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	constructTree(records);
                
	
    }
    /**
     * Holds ENTRY records that are still waiting for their RETURN. It is cleared whenever a new
     * trace id starts, so unmatched entries don't pair across groups.
     */
    Stack stack = new Stack();
    /**
     * Keeps its value from the last record of the previous file. When the first group is flushed
     * early, updateTree receives an empty list and adds nothing.
     */
    static long prev_id = 0;
    static long id = 0;
    static LogNode node = null;
    static DefaultMutableTreeNode temp = null;
    static DefaultMutableTreeNode current = null;
    static DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    // Groups consecutive records by trace id and adds each finished group to the tree.
    private void constructTree(List li) {
	Iterator it = li.iterator();
	List subNodes = new ArrayList();
	while (it.hasNext()) {
	    node = (LogNode)it.next();
	    id = node.getTraceId();
	    // Only adjacent records are grouped, so ids 5,5,6,5 give three groups, each inserted
	    // separately.
	    if (id == prev_id) {
		subNodes.add(node);
	    } else {
		updateTree(subNodes);
		subNodes.clear();
		subNodes.add(node);
		stack.clear();
	    }
	    prev_id = node.getTraceId();
	}
	// the last trace group is not followed by a new id, so add it here
	updateTree(subNodes);
	// A new model is built so that the JTree shows the rebuilt root.
	TreeModel model = new DefaultTreeModel(root);
	operationTree.setModel(model);
	operationTree.setVisible(true);
    
    }
    // Pairs each RETURN record with its ENTRY record and nests the pairs under one another.
    private void updateTree(List li) {
	Iterator it = li.iterator();
	LogNode node = null;
	LogNode entryNode = null;
 	while(it.hasNext()) {
	    node = (LogNode)it.next();
	    // The ENTRY test runs first, so a message containing both words counts as an entry. A
	    // message containing neither is skipped.
	    if (node.getMessage().indexOf("ENTRY") >= 0) {
		stack.push(node);
		continue;
	    }
	    if (node.getMessage().indexOf("RETURN") >= 0) {
		if (!stack.isEmpty()) {
		    entryNode = (LogNode) stack.pop();
		} else {
		    // A RETURN with no pending ENTRY is paired with itself, so its label shows 0 elapsed.
		    entryNode=node;
		}
		if (current == null) {
		    current = addLogNode(node,entryNode);
		    continue;
		}
		else {
		    // Each later pair becomes the parent of the chain built so far. With ENTRY a, ENTRY b,
		    // RETURN b, RETURN a, the tree gets a with b as its child.
		    temp = addLogNode(node,entryNode);
		    temp.add(current);
		    current = temp;
		}				
	    }
	}
	if (current == null) return;
	// Index 0 puts later groups above earlier ones under the root.
	root.insert(current,0);
	// Reset so the next group starts its own chain.
	current = null;
    }
    private DefaultMutableTreeNode addLogNode(LogNode exit,LogNode entry) {
	// Linking the entry makes toString show elapsed time: entry at 1000 and return at 1250 display
	// as "250 : Foo.bar".
	exit.setEntryNode(entry);
	DefaultMutableTreeNode node =  new DefaultMutableTreeNode(exit);
	return node;
    }
            
    private void fileMenuActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {
        System.exit(0);
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        new TraceViewer().show();
    }
    
    private javax.swing.JMenuItem exitMenu;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenuItem fileOpenMenu;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel logDetailsPanel;
    private javax.swing.JMenuBar logMenuBar;
    private javax.swing.JTree operationTree;
        
    /**
     * A non-static inner class holding one parsed line. The JTree labels each node with its
     * toString.
     */
    public class LogNode {

	long traceId = -1;
	long millis = -1;
	String operation = null;
	String msg = null;
	Throwable cause = null;
	LogNode entryNode = null;
	List records = new ArrayList();
	
	public LogNode(String traceId,String millis,String operation,String msg, Throwable cause) {
	    // Long.parseLong throws NumberFormatException for non-numeric text, which stops the
	    // reading loop in the open handler.
	    this.traceId = Long.parseLong(traceId);
	    this.millis = Long.parseLong(millis);
	    this.operation = operation;
	    this.msg = msg;
	    this.cause = cause;
	}
	public long getTraceId() {
	    return traceId;
	}	
	public long getTime() {
	    return millis;
	}
	public String getOperation() {
	    return operation;
	}
	public String getMessage() {
	    return msg;
	}
	public Throwable getCause() {
	    return cause;
	}
	public void setEntryNode(LogNode node) {
	    this.entryNode = node;
	}
	public void addRecord(LogNode node) {
	    records.add(node);
	}	 
	public String toString() {
	    if(entryNode != null) {
		return ((getTime()-entryNode.getTime())+ " : "+ operation);
	    }
	    return  getTime()+ " operation = "+operation+" message = "+msg;
	}
    }
}
