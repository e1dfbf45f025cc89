/*
 * Stores a directed graph as an n-by-n boolean adjacency matrix, where matrix[a][b] is a link from
 * a to b. Bi-links set or clear both directions, and node numbers must lie in 0 to n-1.
 */
package welnevex.util;

public class Graph {

  private boolean matrix[][];
  private final int noNodes;

  public Graph(int noNodes) {
    this.noNodes = noNodes;
    this.matrix = new boolean[noNodes][noNodes];
  }

  public boolean hasDirLink(int n1, int n2) {
    return this.matrix[n1][n2];
  }

  public boolean areConnected(int n1, int n2) {
    // Either direction counts, so one uni link makes the two nodes connected both ways.
    if (this.matrix[n1][n2] || this.matrix[n2][n1])
      return true;
    else
      return false;
  }

  public void addUniLink(int n1, int n2) {
    this.matrix[n1][n2] = true;
  }

  public void removeUniLink( int n1, int n2 ) {
    this.matrix[n1][n2] = false;
  }

  public void addBiLink( int n1, int n2 ) {
    this.matrix[n1][n2] = true;
    this.matrix[n2][n1] = true;
  }

  public void removeBiLink( int n1, int n2 ) {
    this.matrix[n1][n2] = false;
    this.matrix[n2][n1] = false;
  }

  public void setMatrix(int n1, int n2, boolean value) {
    this.matrix[n1][n2] = value;
  }

  /**
   * Clears every entry and keeps the size.
   */
  public void reset() {
    for(int n1 = 0; n1 < noNodes; n1++) {
      for(int n2 = 0; n2 < noNodes; n2++) {
        this.matrix[n1][n2] = false;
      }
    }
  }
}
