package welnevex.util;

import java.util.Iterator;
import java.util.TreeSet;

/**
 *
 * A sorted set of bidirectional links (BiNetLink objects) between nodes.
 *
 */

public class NetLinkSet extends TreeSet {

  /**
   * Node order doesn't matter, because BiNetLink normalises it and TreeSet drops duplicates by
   * compareTo.
   */
  public void addLink(int node1, int node2) {
    this.add(new BiNetLink(node1, node2));
  }

  /**
   * Checks whether the set contains the link between the two nodes.
   *
   * @param node1
   * @param node2
   * @return true if the link is in the set
   */
  public boolean hasLink(int node1, int node2) {
    BiNetLink bnl = new BiNetLink(node1, node2);

    if (this.contains(bnl)) return (true);
    else
      return (false);
  }

  /**
   * Linear scan that counts the links touching the node. A link from a node to itself counts once.
   */
  public int getNoOfNeighbors(int node) {
    Iterator i = this.iterator();
    int count = 0;
    while (i.hasNext()) {
      BiNetLink bnl = (BiNetLink) i.next();
      if (bnl.containsNode(node)) count++;
    }
    return (count);
  }

}
