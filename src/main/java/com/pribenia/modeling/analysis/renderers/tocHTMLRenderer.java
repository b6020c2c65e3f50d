/*
 * Builds an HTML table of contents from the report's Text items: each Text above level 1 becomes a
 * list entry that links to the anchor named by its UID. Generate walks the render items in order
 * and opens or closes ul elements as the level changes. It asks getNumbering for a dotted prefix
 * such as "2.1. " for each entry. The counters live in the liNumbering field, so numbering carries
 * on across calls on the same instance.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

public class tocHTMLRenderer
  implements ViewRenderer
{
  /**
   * One counter per level below 1: index 0 counts level-2 entries, and index 1 counts level-3
   * entries under the current level-2 entry.
   */
  private List<Integer> liNumbering = new ArrayList();

  public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject analysis, Object resources, MegaRoot root)
  {
    int itemCount = content.getRenderItemCount();

    // Starts at 1, so a first entry at level 3 opens two nested lists.
    int currentLevel = 1;
    String rootID = "";
    short generationMode = AnalysisRenderingToolbox.getGenerationMode(analysis);
    // In other modes rootID stays empty, so each link is a plain in-page fragment such as "#uid".
    if (generationMode == 3000)
      rootID = root.currentEnvironment().userPath() + "\\anls.mega.html.2.html";
    for (int i = 0; i < itemCount; i++)
    {
      Item rItem = content.getRenderItem(i);
      if ((rItem instanceof Text))
      {
        Text crText = (Text)rItem;
        int level = crText.getLevel();
        if (level > 1)
        {
          if (level < currentLevel)
            for (int ix = 1; ix <= currentLevel - level; ix++)
              ((StringBuffer)output).append("</ul>");
          if (level > currentLevel)
            for (int ix = 1; ix <= level - currentLevel; ix++)
              ((StringBuffer)output).append("<ul class=\"nae\">");
          ((StringBuffer)output).append("<li class=\"nae\"><a href=\"" + 
            rootID + "#" + crText.getUID(root) + "\">" + 
            getNumbering(level) + 
            AnalysisRenderingToolbox.getText(crText, root, false) + 
            "</a></li>");
          currentLevel = level;
        }
      }
    }
    // Closes the currentLevel - 1 lists still open, because nesting is counted from a base of 1.
    for (int ix = 1; ix < currentLevel; ix++)
      ((StringBuffer)output).append("</ul>");
    return true;
  }

  /**
   * Trace for levels 2, 3, 3, 2: [1] gives "1. ", [1,1] gives "1.1. ", [1,2] gives "1.2. ", then
   * the deeper counter is dropped and the last one is incremented, giving [2] and "2. ". Level 1
   * or below returns an empty string and leaves the counters untouched.
   */
  private String getNumbering(int level)
  {
    String retVal = "";
    if (level > 1)
    {
      int nLevel = level - 1;
      int nLen = this.liNumbering.size();
      if (nLevel == nLen)
      {
        this.liNumbering.set(nLevel - 1, Integer.valueOf(this.liNumbering.get(nLevel - 1).intValue() + 1));
      }
      else if (nLevel > nLen)
      {
        int j;
        for (j = 1; j <= nLevel - nLen; j++)
          this.liNumbering.add(Integer.valueOf(1));
      }
      else
      {
        int j;
        for (j = 1; j <= nLen - nLevel; j++)
          this.liNumbering.remove(this.liNumbering.size() - 1);
        this.liNumbering.set(nLevel - 1, Integer.valueOf(this.liNumbering.get(nLevel - 1).intValue() + 1));
      }

      for (int j = 0; j < this.liNumbering.size(); j++)
      {
        retVal = retVal + this.liNumbering.get(j) + ".";
      }
      return retVal + " ";
    }
    return retVal;
  }
}
