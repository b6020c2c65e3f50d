package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.exchange.ExchangeToolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//==== This macro produces the exchange balance of the resource architectures.
public class SV1RAExchangeBalance
  implements AnalysisReportWithContext
{
  /**
   * Builds one exchange-balance view for each architecture. The first parameter list is optional.
   * When it is absent, each architecture's own resource architectures are used instead of a
   * selection.
   */
  public ReportContent getReportContent(MegaRoot paramMegaRoot, Map<String, List<AnalysisParameter>> paramMap, Analysis paramAnalysis, Object paramObject)
  {
    ErrorLogFormater localErrorLogFormater = new ErrorLogFormater();
    localErrorLogFormater.openSession(paramMegaRoot);
    localErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: SV1RAExchangeBalance: getReportContent");
    ReportContent localReportContent = new ReportContent("");

    try
    {
      List localList1 = (List)paramMap.get("EB9FF4ED4DAB9440");
      List localList2 = (List)paramMap.get("EE4706ED4DA8385D");

      // Empty selections serve as mutable collections that parameter values are inserted into.
      MegaCollection localResourceArchitectures = paramMegaRoot.getSelection("", new Object[0]);
      MegaCollection localArchitectures = paramMegaRoot.getSelection("", new Object[0]);

      if (localList1 != null) 
      {
        for (Iterator localIterator = localList1.iterator(); localIterator.hasNext(); ) 
        {
          AnalysisParameter localParameter = (AnalysisParameter)localIterator.next();

          for (MegaObject localMegaObject : localParameter.getValues()) 
          {
            localResourceArchitectures.insert(localMegaObject);
          }
        }

      }

      // Unlike the first list, this one is read without a null check, so callers must always
      // supply it.
      for (Iterator localIterator = localList2.iterator(); localIterator.hasNext(); ) 
      {
        AnalysisParameter localParameter = (AnalysisParameter)localIterator.next();

        for (MegaObject localMegaObject : localParameter.getValues()) 
        {
          localArchitectures.insert(localMegaObject);
        }
      }
    

      // With no selected resource architectures, each architecture contributes those reached
      // through its link.
      if (localList1 == null) 
      {
        // MegaCollection indexes run from 1 to size inclusive.
        for (int i = 1; i <= localArchitectures.size(); i = i + 1) 
        {
          MegaObject localArchitecture = localArchitectures.get(i);

          ExchangeToolbox.WriteArchitectureNameInReport(localReportContent, localArchitectures, localArchitecture);
          MegaCollection localArchitectureResources = localArchitecture.getCollection("~pC(RFWNY9Lu0[NAF - All Resource Architectures]", new Object[]{ "~Z20000000D60[Short Name]" });
          localResourceArchitectures = paramMegaRoot.getSelection("", new Object[0]);
          localResourceArchitectures.insert(localArchitectureResources);

          // An architecture with no resource architecture gets a text line instead of a table.
          if (localResourceArchitectures.size() == 0)
          {
            localReportContent.addText(new Text("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]", true));
          }
          else
          {
            Dataset localDataset1 = new Dataset("");
            Dimension localDimension = new Dimension("");
            localDataset1.addDimension(localDimension);

            for (int j = 1; j <= localResourceArchitectures.size(); j = j + 1) 
            {
              localDimension.addItem(new MegaObjectProperty(localResourceArchitectures.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
            }

            // addDataset returns the dataset's index, which the view needs to find its data.
            int k = localReportContent.addDataset(localDataset1);

            View localView1 = new View(k);
            // The renderer receives two texts: one introduces the table, the other is shown when
            // there is no exchange.
            localView1.addParameter("Intro of Report", "~Hsjks0iSBHq0[Resource Architecture Balance Exchange Intro]");
            localView1.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

            localView1.addRenderer("~HstyzmMmDbJC[exchangebalance]");
            localReportContent.addView(localView1);
          }
        }

      }
      else
      {
        // With selected resource architectures, the same set is listed under every architecture
        // name, so n architectures give n identical tables.
        for (int i = 1; i <= localArchitectures.size(); i = i + 1)
        {
          
          ExchangeToolbox.WriteArchitectureNameInReport(localReportContent, localArchitectures, localArchitectures.get(i));

          if (localResourceArchitectures.size() == 0)
          {
            localReportContent.addText(new Text("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]", true));
          }
          else
          {
            Dataset localDataset2 = new Dataset("");
            Dimension localDimension = new Dimension("");
            localDataset2.addDimension(localDimension);

            for (int j = 1; j <= localResourceArchitectures.size(); j = j + 1) 
            {
              localDimension.addItem(new MegaObjectProperty(localResourceArchitectures.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
            }

            int k = localReportContent.addDataset(localDataset2);

            View localView2 = new View(k);
            localView2.addParameter("Intro of Report", "~Hsjks0iSBHq0[Resource Architecture Balance Exchange Intro]");
            localView2.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

            localView2.addRenderer("~HstyzmMmDbJC[exchangebalance]");
            localReportContent.addView(localView2);
          }
        }

      }

    }
    catch (Exception localException)
    {
      // Any failure stops generation, and the content built up to that point is still returned.
      localErrorLogFormater.logMessage("Report generation failed:");
      localErrorLogFormater.logMessage(localException.toString());
      localErrorLogFormater.logError(localException);
    } finally {
      localErrorLogFormater.closeSession();
    }

    return localReportContent;
  }
}
