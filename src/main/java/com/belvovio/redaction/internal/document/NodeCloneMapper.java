/*
 * Acts as a clone callback that maps each copied node back to the listed source node it came from.
 * getClone returns that source for a copy, or null for anything not recorded. While sourceNodes is
 * null, no mapping is recorded at all.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class NodeCloneMapper
  implements CloneOptions
{
  private ArrayList<Node> sourceNodes;
  
  private LinkedHashMap<Node, Node> cloneMap;
  
  final Node getClone(Node node)
  {
    if ((cloneMap != null) && (cloneMap.containsKey(node)))
    {
      return cloneMap.get(node);
    }
    return null;
  }
  
  @Override
  public final void onNodeCloned(Node source, Node target)
  {
    if (null == sourceNodes)
    {
      return;
    }
    Node n = null;
    if (cloneMap != null)
    {
      // If the source is itself a recorded copy, its original is reused, so copies of copies map
      // back to the first listed node.
      n = ObjectUtils.getValue(cloneMap, source);
    }
    if (n == null)
    {
      if (!sourceNodes.contains(source)) return;
      n = source;
    }
    if (cloneMap == null)
    {
      cloneMap = new LinkedHashMap<Node, Node>();
    }
    cloneMap.put(target, n);
  }
}
