/*
 * Keeps n elements numbered 0 to n-1 in disjoint sets, each stored as a singly linked chain in
 * which every element also points at the chain's head. findSet answers in one step by reading that
 * head, and joinSet appends one chain to the other and relabels every element of the appended
 * chain. dJSetSize is indexed by head id, holds -1 for heads that have been absorbed, and together
 * with noDJSets is checked by partSizeOK under assertions.
 */
package welnevex.util;

public class DisjointSet {
  final int noElements;
  int noDJSets;
  int dJSetSize[];
  Element elements[];

  class Element {
    Element next, head;
    final int id;

    Element(int id) {
      this.id = id;
    }
  }

  public DisjointSet(int n) {
    this.noElements = n;
    elements = new Element[this.noElements];
    noDJSets = this.noElements;
    dJSetSize = new int[this.noElements];
    for (int id = 0; id < noElements; id++) {
      dJSetSize[id] = 1;
      Element el = new Element(id);
      el.next = null;
      el.head = el;
      elements[id] = el;
    }
  }

  public int findSet(int id) {
    Element el = elements[id];
    return el.head.id;
  }

  private boolean partSizeOK() {
    int sum = 0, count = 0;
    for (int n = 0; n < noElements; n++) {
      if (dJSetSize[n] > 0) {
        sum += dJSetSize[n];
        count++;
      }
    }

    if (count == noDJSets && sum == noElements)
      return true;
    else
      return false;

  }

  /**
   * Example with n=4 and joinSet(3,1): the ids swap to 1 and 3, their heads differ, 1.next becomes
   * 3, 3.head becomes 1, size[1] becomes 2, size[3] becomes -1 and the set count drops to 3. The
   * head of the merged set is always the head of the set that holds the smaller id.
   */
  public void joinSet(int id1, int id2) {
    assert id1 != id2;

    // order the ids so that id1 is the smaller one
    if (id1 > id2) {
      int tmp = id1;
      id1 = id2;
      id2 = tmp;
    }

    Element el1 = elements[id1];
    Element el2 = elements[id2];

    Element headOfFirstSet = el1.head;
    Element headOfSecondSet = el2.head;

    // Joining two ids that are already in the same set changes nothing.
    if (headOfFirstSet.id == headOfSecondSet.id) {
      return;
    }

    Element tailOfFirstSet = el1;

    Element tailtmp;
    for (tailtmp = el1;
        tailtmp.next != null;
        tailtmp = tailtmp.next) {
      assert tailtmp.head.id == headOfFirstSet.id;
    }

    assert tailtmp.next == null;
    tailOfFirstSet = tailtmp;
    tailOfFirstSet.next = headOfSecondSet; // link the two sets

    int safetycounter = 0;
    for (Element settmp = tailOfFirstSet;;
         settmp = settmp.next, safetycounter++) {

      if (settmp.next == null) { // the last element of set2
        assert settmp.next == null;
        settmp.head = headOfFirstSet; // set the head of the tail element
        settmp.next = null;
        break;
      } else { // an element of set2 (but not the last one)
        assert settmp.next != settmp;
        settmp.head = headOfFirstSet; // set the head of this element
      }
      assert safetycounter + 1 < noElements;
    }
    // set the size of the set and mark the second set consumed
    dJSetSize[headOfFirstSet.id] += dJSetSize[headOfSecondSet.id];
    // A negative size marks a head that no longer leads a set, so the scans in partSizeOK and
    // getAvgDisjointSetSize skip it.
    dJSetSize[headOfSecondSet.id] = -1;

    noDJSets--;
    assert partSizeOK();
  }

  public int getNoOfDisjointSets() {
    return noDJSets;
  }

  public double getAvgDisjointSetSize() {
    double sum = 0;
    int count = 0;
    for (int n = 0; n < noElements; n++) {
      if (dJSetSize[n] > 0) {
        sum += dJSetSize[n];
        count++;
      }
    }

    // This equals n divided by the set count; with n=0 it is 0/0, which gives NaN.
    return (sum / (double) count);
  }

  public void finalize() {
    for (int id = 0; id < noElements; id++) {
      Element tmp = elements[id];
      tmp.head = null;
      tmp.next = null;
    }
  }

}
