/*
 * Captures which nodes of a JTree are expanded and which paths are selected, and later reapplies
 * both to the tree's current model. Nodes are walked depth first from the model root, and each
 * node is handed to a NodeProcessor callback. saveState fills the expanded list and the selection,
 * and restoreState reads them back. dispose clears everything and must be the last call, because
 * it drops the tree reference. Every node reached is cast to DefaultMutableTreeNode.
 */
package ru.telbeza.toolkit.gui.swing.tools;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeStateManager {

	
	/**
	 * This list is filled in pre-order, so a parent path always comes before its descendants and
	 * is expanded before them on restore.
	 */
	private final List<TreePath> expandedPathsInOrder_ = new ArrayList<>();
	private TreePath[] selectedPaths_;
	private JTree tree_;
	/**
	 * Run on a node that is about to be expanded when the node's first child has no user object.
	 */
	private NodeProcessor childNodesCreator_;

	public TreeStateManager(final JTree tree, final NodeProcessor childNodesCreator) {
		tree_ = tree;
		childNodesCreator_ = childNodesCreator;
	}

	public void saveState() {
		expandedPathsInOrder_.clear();
		selectedPaths_ = tree_.getSelectionPaths();
		
		iterateOverNodes(tree_, new SaveStateNodeProcessor());
	}

	/**
	 * Will-expand and selection listeners are detached first, so none of them hears the expansions
	 * and selection changes made here; they are added back at the end in their original order.
	 */
	public void restoreState() {
		final TreeWillExpandListener[] treeWillExpandListeners = tree_.getTreeWillExpandListeners();
		for (TreeWillExpandListener treeWillExpandListener : treeWillExpandListeners) {
			tree_.removeTreeWillExpandListener(treeWillExpandListener);
		}
		final TreeSelectionListener[] treeSelectionListeners = tree_.getTreeSelectionListeners();
		for (TreeSelectionListener treeSelectionListener : treeSelectionListeners) {
			tree_.removeTreeSelectionListener(treeSelectionListener);
		}
		
		// Each saved path is looked up by a fresh walk from the root, so restoring n paths can
		// take up to n full traversals.
		for (final TreePath pathToExpand : expandedPathsInOrder_) {
			final DefaultMutableTreeNode node = findNodeFromPath(pathToExpand);
			// The saved path may no longer exist in the current model
			if (node == null) {
				continue;
			}
			final Enumeration<TreeNode> children = node.children();
			if (children == null) {
				continue;
			}
			if (children.hasMoreElements()) {
				final DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode) children.nextElement();
				// When the first child is not a root and carries a null user object, the supplied
				// processor is run on the parent before the path is expanded.
				if (!firstChild.isRoot() && firstChild.getUserObject() == null) {
					childNodesCreator_.process(node);
				}
			}
			tree_.expandPath(pathToExpand);
		}

		// Selection is reapplied after all expansions; it is left alone when nothing was selected
		// at save time.
		if (selectedPaths_ != null) {
			tree_.setSelectionPaths(selectedPaths_);
		}
		
		for (TreeSelectionListener treeSelectionListener : treeSelectionListeners) {
			tree_.addTreeSelectionListener(treeSelectionListener);
		}
		for (TreeWillExpandListener treeWillExpandListener : treeWillExpandListeners) {
			tree_.addTreeWillExpandListener(treeWillExpandListener);
		}
	}
	
	public void dispose() {
		expandedPathsInOrder_.clear();
		selectedPaths_ = null;
		childNodesCreator_ = null;
		tree_ = null;
	}
	

	private DefaultMutableTreeNode findNodeFromPath(final TreePath pathToExpand) {
		// A one-element array lets the processor hand the matching node back to this method.
		final DefaultMutableTreeNode[] foundNode = new DefaultMutableTreeNode[]{null};
		iterateOverNodes(tree_, new FindNodeFromPathNodeProcessor(pathToExpand, foundNode));
		return foundNode[0];
	}

	private static void iterateOverNodes(final JTree tree, final NodeProcessor nodeProcessor) {
		iterate(getRootElementInEnumeration(tree), nodeProcessor);
	}

	/**
	 * Processes a node, then recurses into its children before moving to the next sibling; the
	 * stop check runs right after each node is processed.
	 */
	private static void iterate(final Enumeration<? extends TreeNode> nodes, final NodeProcessor nodeProcessor) {
		while (nodes != null && nodes.hasMoreElements()) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			nodeProcessor.process(node);
			if (nodeProcessor.shouldStop()) {
				return;
			}
			iterate(node.children(), nodeProcessor);
		}
	}

	/**
	 * Wraps the root in a one-element enumeration so the walk can treat it like any child list; a
	 * null root yields null, and iterate then does nothing.
	 */
	private static Enumeration<DefaultMutableTreeNode> getRootElementInEnumeration(final JTree tree) {
		final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		if (rootNode == null) {
			return null;
		}
		return new OnlyOneDefaultMutableTreeNodeEnumeration(rootNode);
	}

	public interface NodeProcessor {
		void process(DefaultMutableTreeNode node);
		boolean shouldStop();
	}
	
	private static class FindNodeFromPathNodeProcessor implements NodeProcessor {

		private final TreePath pathToExpand;
		private final DefaultMutableTreeNode[] foundNode;

		public FindNodeFromPathNodeProcessor(final TreePath pathToExpand, final DefaultMutableTreeNode[] foundNode) {
			this.pathToExpand = pathToExpand;
			this.foundNode = foundNode;
		}

		@Override
		public void process(final DefaultMutableTreeNode node) {
			final TreePath treePath = new TreePath(node.getPath());
			// TreePath equality compares each node on the path with equals, so a saved path
			// matches only while the model still holds the same node objects along it.
			if (pathToExpand.equals(treePath)) {
				foundNode[0] = node;
			}
		}

		@Override
		public boolean shouldStop() {
			return foundNode[0] != null;
		}

	}
	
	private class SaveStateNodeProcessor implements NodeProcessor {

		@Override
		public void process(final DefaultMutableTreeNode node) {
			final TreePath treePath = new TreePath(node.getPath());
			if (tree_.isExpanded(treePath)) {
				expandedPathsInOrder_.add(treePath);
			}
		}

		@Override
		public boolean shouldStop() {
			return false;
		}

	}

	private static class OnlyOneDefaultMutableTreeNodeEnumeration implements Enumeration<DefaultMutableTreeNode> {

		private boolean hasMoreElements = true;

		private final DefaultMutableTreeNode node;

		public OnlyOneDefaultMutableTreeNodeEnumeration(final DefaultMutableTreeNode node) {
			this.node = node;
		}
		
		@Override
		public boolean hasMoreElements() {
			return hasMoreElements;
		}

		@Override
		public DefaultMutableTreeNode nextElement() {
			// Once the single element has been returned, further calls return null instead of
			// throwing.
			if (!hasMoreElements) {
				return null;
			}
			hasMoreElements = false;
			return node;
		}
		
	}
}
