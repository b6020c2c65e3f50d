/*
 * Builds an exchange-balance report. For each architecture passed in the analysis parameters, it
 * writes the architecture's name and then a dataset with one dimension that lists resource
 * architectures by short name. That dataset is shown through a view with an exchange-balance
 * renderer. The resource architectures come from the optional resource-architecture parameter when
 * it is present; otherwise each architecture's own resource architectures are read. Any exception
 * is logged in an error session, the session is closed in every case, and whatever content was
 * built before the failure is returned.
 */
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
  public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData)
  {
    // The session is opened before the try block so that the finally block can always close it,
    // even when report generation throws.
    ErrorLogFormater errorLogFormater = new ErrorLogFormater();
    errorLogFormater.openSession(megaRoot);
    errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: SV1RAExchangeBalance: getReportContent");
    ReportContent reportContent = new ReportContent("");

    try
    {
      // Both parameter lists are looked up by fixed keys. Only the resource-architecture list is
      // checked for null; the architecture list is iterated without a check, so callers must
      // supply it.
      List resourceArchitectureParameters = (List)parameters.get("EB9FF4ED4DAB9440");
      List architectureParameters = (List)parameters.get("EE4706ED4DA8385D");

      // Both selections start as working collections that the loops below fill with insert.
      MegaCollection resourceArchitectures = megaRoot.getSelection("", new Object[0]);
      MegaCollection architectures = megaRoot.getSelection("", new Object[0]);

      // All values of all entries are flattened into one collection, whichever parameter entry
      // they came from.
      if (resourceArchitectureParameters != null) 
      {
        for (Iterator parameterIterator = resourceArchitectureParameters.iterator(); parameterIterator.hasNext(); ) 
        {
          AnalysisParameter parameter = (AnalysisParameter)parameterIterator.next();

          for (MegaObject resourceArchitecture : parameter.getValues()) 
          {
            resourceArchitectures.insert(resourceArchitecture);
          }
        }

      }

      for (Iterator parameterIterator = architectureParameters.iterator(); parameterIterator.hasNext(); ) 
      {
        AnalysisParameter parameter = (AnalysisParameter)parameterIterator.next();

        for (MegaObject architecture : parameter.getValues()) 
        {
          architectures.insert(architecture);
        }
      }
    

      // Without explicit resource architectures, each architecture's own resource architectures
      // are looked up; otherwise the one explicit set is reused for every architecture.
      if (resourceArchitectureParameters == null) 
      {
        // Collection items are read with 1-based indexes here, so the loop runs from 1 to size
        // inclusive.
        for (int i = 1; i <= architectures.size(); i = i + 1) 
        {
          MegaObject architecture = architectures.get(i);

          ExchangeToolbox.WriteArchitectureNameInReport(reportContent, architectures, architecture);
          MegaCollection architectureResources = architecture.getCollection("~pC(RFWNY9Lu0[NAF - All Resource Architectures]", new Object[]{ "~Z20000000D60[Short Name]" });
          // A fresh selection is made for each architecture so that the previous architecture's
          // resource architectures do not build up into this one's dataset.
          resourceArchitectures = megaRoot.getSelection("", new Object[0]);
          resourceArchitectures.insert(architectureResources);

          // An empty set gets a message instead of a dataset, so no view is added for that
          // architecture.
          if (resourceArchitectures.size() == 0)
          {
            reportContent.addText(new Text("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]", true));
          }
          else
          {
            Dataset dataset = new Dataset("");
            Dimension dimension = new Dimension("");
            dataset.addDimension(dimension);

            // One dimension item is added per resource architecture, in collection order; three
            // resource architectures give a three-item dimension.
            for (int j = 1; j <= resourceArchitectures.size(); j = j + 1) 
            {
              dimension.addItem(new MegaObjectProperty(resourceArchitectures.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
            }

            // The index returned by addDataset is what binds the view created next to this
            // dataset.
            int k = reportContent.addDataset(dataset);

            View view = new View(k);
            view.addParameter("Intro of Report", "~Hsjks0iSBHq0[Resource Architecture Balance Exchange Intro]");
            view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

            view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
            reportContent.addView(view);
          }
        }

      }
      else
      {
        for (int i = 1; i <= architectures.size(); i = i + 1)
        {
          
          // Every architecture heading is followed by a dataset built from the same explicit
          // resource-architecture collection.
          ExchangeToolbox.WriteArchitectureNameInReport(reportContent, architectures, architectures.get(i));

          if (resourceArchitectures.size() == 0)
          {
            reportContent.addText(new Text("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]", true));
          }
          else
          {
            Dataset dataset = new Dataset("");
            Dimension dimension = new Dimension("");
            dataset.addDimension(dimension);

            for (int j = 1; j <= resourceArchitectures.size(); j = j + 1) 
            {
              dimension.addItem(new MegaObjectProperty(resourceArchitectures.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
            }

            int k = reportContent.addDataset(dataset);

            View view = new View(k);
            view.addParameter("Intro of Report", "~Hsjks0iSBHq0[Resource Architecture Balance Exchange Intro]");
            view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

            view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
            reportContent.addView(view);
          }
        }

      }

    }
    catch (Exception exception)
    {
      // The exception is not rethrown, so the caller still receives the partial report content.
      errorLogFormater.logMessage("Report generation failed:");
      errorLogFormater.logMessage(exception.toString());
      errorLogFormater.logError(exception);
    } finally {
      errorLogFormater.closeSession();
    }

    return reportContent;
  }
}
