package com.pribenia.modeling.analysis.studioV2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tree structure holding the nodes of a tree set computed for a report tree view
 */
public class StudioReportV2TreeUtilities {

	/**
	 * A node of the tree: its data, its parent and its children. Besides its children, a node keeps
	 * per column the nodes whose values show on its row. Iterating over a node walks its whole
	 * subtree depth-first, the node itself first, then each child subtree in insertion order.
	 */
	public static class TreeNode<T extends StudioReportV2Tree.TreeSetNode> implements Iterable<TreeNode<T>> {
		private T m_data = null;
		private TreeNode<T> m_parent = null;
		private List<TreeNode<T>> m_lChildren = new ArrayList<TreeNode<T>>();
		private Map<String, List<TreeNode<T>>> m_mColumnTreeNodes = new HashMap<String, List<TreeNode<T>>>();

		public TreeNode(T data) {
			m_data = data;
		}

		/**
		 * Creates a child node holding the data and returns it
		 */
		public TreeNode<T> addChild(T childData) {
			TreeNode<T> child = new TreeNode<T>(childData);
			child.m_parent = this;
			m_lChildren.add(child);
			return child;
		}

		/**
		 * Attaches a node (which stays where it is in the tree) to the column key of this node
		 */
		public void addChildForColumn(String strColumnKey, TreeNode<T> node) {
			List<TreeNode<T>> lNodes = m_mColumnTreeNodes.get(strColumnKey);
			if (lNodes == null) {
				lNodes = new ArrayList<TreeNode<T>>();
				m_mColumnTreeNodes.put(strColumnKey, lNodes);
			}
			lNodes.add(node);
		}

		/**
		 * The nodes attached to the column key, in attachment order; empty when there are none
		 */
		public List<TreeNode<T>> getColumnTreeNodes(String strColumnKey) {
			List<TreeNode<T>> lNodes = m_mColumnTreeNodes.get(strColumnKey);
			return lNodes == null ? new ArrayList<TreeNode<T>>() : lNodes;
		}

		public T getData() {
			return m_data;
		}

		public TreeNode<T> getParent() {
			return m_parent;
		}

		/**
		 * The nearest ancestor whose node is visible; the root when no ancestor is visible
		 */
		public TreeNode<T> getFirstVisibleParent() {
			TreeNode<T> node = m_parent;
			while (node != null && !node.getData().isVisible() && node.getParent() != null) {
				node = node.getParent();
			}
			return node;
		}

		public boolean isRoot() {
			return m_parent == null;
		}

		/**
		 * True when the node has no child
		 */
		public boolean isEmpty() {
			return m_lChildren.isEmpty();
		}

		@Override
		public Iterator<TreeNode<T>> iterator() {
			final Deque<TreeNode<T>> stack = new ArrayDeque<TreeNode<T>>();
			stack.push(this);
			return new Iterator<TreeNode<T>>() {
				@Override
				public boolean hasNext() {
					return !stack.isEmpty();
				}

				@Override
				public TreeNode<T> next() {
					TreeNode<T> node = stack.pop();
					for (int i = node.m_lChildren.size() - 1; i >= 0; i--) {
						stack.push(node.m_lChildren.get(i));
					}
					return node;
				}
			};
		}
	}
}
