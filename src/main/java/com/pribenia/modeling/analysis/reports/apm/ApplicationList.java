/*
 * Builds a table report listing the applications reached from one chosen portfolio, with each
 * application's deployment consumers, business processes, technologies, business lines, hosting
 * areas, deployment locations and, for the cost template, a cost figure. getReportContent picks
 * the portfolio from the parameters, extracts the applications along an extraction path and lays
 * out the header columns. It then hands row filling to fillApps, which nests a list view in each
 * cell, or to fillAppsExcel, which spreads each list over consecutive rows. Both fill methods
 * share the rowCounter, isCosted, date and reportContent fields that getReportContent sets first.
 * filterBy is a separate static helper that keeps applications linked to any of the given
 * parameter objects.
 */
package com.pribenia.modeling.analysis.reports.apm;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report instances keep per-call state in fields, so one getReportContent call must finish before
 * the next one starts on the same instance.
 */
public class ApplicationList implements AnalysisReportWithContext {
	/**
	 * Collection used to reach the technologies of a plain Application, both when filling rows and
	 * when filtering.
	 */
	private static final String MAE_USED_TECHNOLOGY = "~Y0jEH34gIzhJ[Used Technology]";
	/**
	 * MetaClass used only in filterBy to pick technology objects out of the parameter collection.
	 */
	private static final String MC_TECHNOLOGY = "~FN8AHc2gITnL[Technology]"; 
	

	/**
	 * Next row number to write in the main dataset; it starts at 1 and is advanced by the fill
	 * methods, then used to size the row dimension.
	 */
	private int rowCounter;
	/**
	 * True only when the template is the Application costs analysis; it switches the parameter
	 * key, adds column 8 and triggers the cost function calls.
	 */
	private boolean isCosted;
	/**
	 * Study dates read from the selected portfolio and passed unchanged to the cost function for
	 * each application.
	 */
	private Object StartDate;
	private Object EndDate;
	/**
	 * Shared with fillApps, which registers one nested dataset per list cell in this same content.
	 */
	private ReportContent reportContent;
	/**
	 * Chooses between nested list views (false) and one flat row per list element (true).
	 */
	private boolean isExcelGeneration;

	/**
	 * Resets the shared fields, then extracts the applications, fills the rows and adds the header
	 * columns before returning the built content.
	 */
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters,
			Analysis analysisTemplate, Object parameterContext) {

		reportContent  = new ReportContent("");
		// Excel layout is chosen when the template's getDr text contains "XLS"; any other text
		// gives the nested list layout.
		if (analysisTemplate.getDr().toString().contains("XLS"))
			isExcelGeneration = true;
		else
			isExcelGeneration = false;
		isCosted = false;
		// Only this template identifier enables costing; every other template leaves isCosted
		// false.
		if (analysisTemplate.getAnalysisTemplateObject().sameID("~MMK(9d)fFrt8[Application costs]")) {
			isCosted = true;
		}

		
		// Start selection for the extraction path; it ends up holding just the chosen portfolio.
		MegaCollection portfolios = root.getSelection("");
		MegaObject portfolio;
		// The two templates store the portfolio under different parameter keys; the first value of
		// the first parameter is taken, so a missing key or empty list fails here.
		if (isCosted)
			portfolio = parameters.get("F945FB214FA724A2").get(0)
				.getValues().get(0);
		else
			portfolio =  parameters.get("ED93F6CB4FA043DA").get(0)
					.getValues().get(0);
		// Both study dates are read before portfolio.release() below, since the object is not used
		// after that call.
		StartDate = portfolio.getProp("~trbs5dnUFzJM[Study Start Date]","Internal");
		EndDate = portfolio.getProp("~VsbsJdnUFbLM[Study End Date]","Internal");
		portfolios.insert(portfolio);
		
		portfolio.release();

		// The path goes from the portfolio to its owned initiatives and its sub portfolios, then
		// from initiatives to their elements, keeping only elements whose MetaClass is in types.
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem("~8A8iK3B1ETM6[Portfolio]",
				"~Ynv6pon2EPLB[Initiative owned]", false, true);
		path.addPathItem("~8A8iK3B1ETM6[Portfolio]",
				"~YrbsDojUFLAL[Sub Portfolio]", false, true);
		// types lists the MetaClasses accepted as applications: always Application, plus
		// Application System when ApplicationPositioning.isAvailable returns true.
		MegaCollection types = root.getSelection("");
		MegaObject type = root.getCollection("~P20000000c10[MetaClass]")
				.get("~MrUiM9B5iyM0[Application]");
		types.insert(type);
		if (ApplicationPositioning.isAvailable( root)) {
			MegaObject type1 = root.getCollection("~P20000000c10[MetaClass]")
					.get("~Gs57AhIZFbWF[Application System]");
			types.insert(type1);
			type1.release();
		}

		type.release();
		path.addPathItemWithFilter("~rpv6Fon2ErGB[Initiative]",
				"~Mpv6Mpn2ETQB[Element with Initiative]", true, false, types);

		// Runs the whole path from the portfolio selection; the result holds Application and, when
		// enabled, Application System objects.
		MegaCollection applications = path.extractDataFromPath(portfolios,
				false);

		// types is released only after extraction because the path was given it as its filter.
		types.release();
		portfolios.release();
		Dataset dataset = new Dataset("");
		// The main dataset is registered in reportContent and wrapped in the report's single table
		// view.
		View view = new View(reportContent.addDataset(dataset));
		reportContent.addView(view);
		// vDimension counts rows and is sized after filling; hDimension receives the column
		// headers, and cell keys are written as "row,column".
		Dimension vDimension = new Dimension("");
		dataset.addDimension(vDimension);
		Dimension hDimension = new Dimension("");
		dataset.addDimension(hDimension);
		// Column headers shown by their short names; each is built from a MetaClass identifier and
		// the Short Name property.
		MegaObjectProperty dep_cons = new MegaObjectProperty(
				"~YyXOHBMZFHe3[Deployment Consumer]",
				"~Z20000000D60[Short Name]");
		MegaObjectProperty bus_proc = new MegaObjectProperty(
				"~pj)grmQ9pG90[Business Process]", "~Z20000000D60[Short Name]");
		MegaObjectProperty tech = new MegaObjectProperty(
				"~FN8AHc2gITnL[Technology]", "~Z20000000D60[Short Name]");
		MegaObjectProperty bus_line = new MegaObjectProperty(
				"~KGqbmkPPGrEJ[Business Line]", "~Z20000000D60[Short Name]");
		MegaObjectProperty planarea = new MegaObjectProperty(
				"~BEy8SnY(yKk0[City Planning Area]", "~Z20000000D60[Short Name]");
		MegaObjectProperty app = new MegaObjectProperty(
				"~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");

		MegaObjectProperty loc = new MegaObjectProperty(
				"~CzXOIhMZFDA4[Deployment Location]", "~Z20000000D60[Short Name]");
		

		// Header for the cost column; it is created always but added only for the cost template.
		Text cost = new Text("~G10(lW)fF9J2[APM Cost]",true);

		// Making every header orderable lets the table sort on any of its columns.
		dep_cons.setOrderable(true);
		bus_proc.setOrderable(true);
		tech.setOrderable(true);
		bus_line.setOrderable(true);
		planarea.setOrderable(true);
		app.setOrderable(true);
		loc.setOrderable(true);

		cost.setOrderable(true);
		// Rows are numbered from 1, so the first application fills keys "1,1", "1,2" and so on.
		rowCounter = 1;
		// Both fill methods write into the same dataset with the same column numbers, so the
		// header list below serves either layout.
		if (!isExcelGeneration)
			fillApps(applications, dataset, root);
		else
			fillAppsExcel(applications, dataset, root);

		
		view.addRenderer("~WCgdfMQqBzc1[table]");

		hDimension.addItem(app);
		// Sized from the counter the fill method left behind.
		vDimension.setSize(rowCounter);

		
		hDimension.addItem(dep_cons);
		hDimension.addItem(bus_proc);
		hDimension.addItem(tech);
		hDimension.addItem(bus_line);
		hDimension.addItem(planarea);
		
		hDimension.addItem(loc);

		// Column 8 exists only in costed reports, just as the fill methods write cost cells only
		// when isCosted is true.
		if (isCosted) {
			hDimension.addItem(cost);
		}

		applications.release();
		
		return reportContent;
	}

	/**
	 * Writes one row per application; each of columns 2 to 7 holds a view over a small
	 * one-dimensional dataset listing the related objects.
	 */
	private void fillApps(MegaCollection applications, Dataset dataset,
			MegaRoot root) {

		for (Iterator iterator = applications.iterator(); iterator.hasNext();) {
			MegaObject application = (MegaObject) iterator.next();

			MegaCollection dconsumers = root.getSelection("");
			MegaCollection processes = root.getSelection("");
			MegaCollection technologies = root.getSelection("");

			MegaCollection locations = root.getSelection("");
			MegaCollection lines = root.getSelection("");
			MegaCollection area = root.getSelection("");

			// Application System objects reach their processes, technologies and business lines
			// through other collections; consumers, hosting areas and locations are found the same
			// way for both kinds.
			if (application.getClassObject().sameID(
					"~Gs57AhIZFbWF[Application System]")) {
				dconsumers = getDeploymentConsumers(application);
				processes = application
						.getCollection("~KwaERnJqJjZ5[Business Process]");
				technologies = application
						.getCollection("~r25b(N9MKHXV[APM - Get Technologies From Application System]");
				lines = application
						.getCollection("~XxaESmJqJXS5[Business Line]");
				area = application
						.getCollection("~vShfwkhnB5L1[Hosting Area]");
				locations = getDeploymentLocations(application);
			} else {
				dconsumers = getDeploymentConsumers(application);
				processes = application
						.getCollection("~h4n)MzlZpK00[Business Process]");
				technologies = application
						.getCollection(MAE_USED_TECHNOLOGY);
				lines = application
						.getCollection("~YGqb11QPG1MK[Business Line]");
				area = application
						.getCollection("~vShfwkhnB5L1[Hosting Area]");
				locations = getDeploymentLocations(application);
			}

			// Each list dataset has one dimension sized to its collection and items keyed "1",
			// "2", …, so a collection of three consumers gives keys "1" to "3"; an empty
			// collection gives a size-0 list.
			Dataset odataset = new Dataset("");
			Dimension Odimension = new Dimension("");
			Odimension.setSize(dconsumers.size());
			odataset.addDimension(Odimension);
			int l = 1;
			for (Iterator dc = dconsumers.iterator(); dc.hasNext();) {
				MegaObject obj = (MegaObject) dc.next();

				MegaObjectProperty proc = new MegaObjectProperty(
						obj.megaUnnamedField(), "~Z20000000D60[Short Name]");
				odataset.addItem(proc, l + "");
				l++;
			}
			View view1 = new View(reportContent.addDataset(odataset));
			view1.addRenderer("~YEgdzIQqB1E1[list]");

			odataset = new Dataset("");
			Odimension = new Dimension("");
			Odimension.setSize(processes.size());
			odataset.addDimension(Odimension);
			l = 1;
			for (Iterator dc = processes.iterator(); dc.hasNext();) {
				MegaObject obj = (MegaObject) dc.next();

				MegaObjectProperty proc = new MegaObjectProperty(
						obj.megaUnnamedField(), "~Z20000000D60[Short Name]");
				odataset.addItem(proc, l + "");
				l++;
			}
			View view2 = new View(reportContent.addDataset(odataset));
			view2.addRenderer("~YEgdzIQqB1E1[list]");

			odataset = new Dataset("");
			Odimension = new Dimension("");
			Odimension.setSize(technologies.size());
			odataset.addDimension(Odimension);
			l = 1;
			for (Iterator dc = technologies.iterator(); dc.hasNext();) {
				MegaObject obj = (MegaObject) dc.next();

				// Technologies are written as plain text of their short name rather than as object
				// properties, unlike the other five lists.
				odataset.addItem(new Text(obj.getProp("~Z20000000D60[Short Name]"),false), l + "");
				l++;
			}
			View view3 = new View(reportContent.addDataset(odataset));
			view3.addRenderer("~YEgdzIQqB1E1[list]");

			odataset = new Dataset("");
			Odimension = new Dimension("");
			Odimension.setSize(lines.size());
			odataset.addDimension(Odimension);
			l = 1;
			for (Iterator dc = lines.iterator(); dc.hasNext();) {
				MegaObject obj = (MegaObject) dc.next();

				MegaObjectProperty proc = new MegaObjectProperty(
						obj.megaUnnamedField(), "~Z20000000D60[Short Name]");
				odataset.addItem(proc, l + "");
				l++;
			}
			View view4 = new View(reportContent.addDataset(odataset));
			view4.addRenderer("~YEgdzIQqB1E1[list]");

			odataset = new Dataset("");
			Odimension = new Dimension("");
			Odimension.setSize(area.size());
			odataset.addDimension(Odimension);
			l = 1;
			for (Iterator dc = area.iterator(); dc.hasNext();) {
				MegaObject obj = (MegaObject) dc.next();

				MegaObjectProperty proc = new MegaObjectProperty(
						obj.megaUnnamedField(), "~Z20000000D60[Short Name]");
				odataset.addItem(proc, l + "");
				l++;
			}
			View view5 = new View(reportContent.addDataset(odataset));
			view5.addRenderer("~YEgdzIQqB1E1[list]");

			odataset = new Dataset("");
			Odimension = new Dimension("");
			Odimension.setSize(locations.size());
			odataset.addDimension(Odimension);
			l = 1;
			for (Iterator dc = locations.iterator(); dc.hasNext();) {
				MegaObject obj = (MegaObject) dc.next();

				MegaObjectProperty proc = new MegaObjectProperty(
						obj.megaUnnamedField(), "~Z20000000D60[Short Name]");
				odataset.addItem(proc, l + "");
				l++;
			}
			View view6 = new View(reportContent.addDataset(odataset));
			view6.addRenderer("~YEgdzIQqB1E1[list]");

			// Column 1 holds the application itself, shown by its short name.
			MegaObjectProperty pApplication = new MegaObjectProperty(
					application.megaUnnamedField(), "~Z20000000D60[Short Name]");

			// The key concatenates row and column as text, so with rowCounter 3 it is "3,1", and
			// the views below go to "3,2" through "3,7".
			dataset.addItem(pApplication, rowCounter + "" + "," + 1);

			dataset.addItem(view1, rowCounter + "" + "," + 2);
			dataset.addItem(view2, rowCounter + "" + "," + 3);
			dataset.addItem(view3, rowCounter + "" + "," + 4);
			dataset.addItem(view4, rowCounter + "" + "," + 5);
			dataset.addItem(view5, rowCounter + "" + "," + 6);
			dataset.addItem(view6, rowCounter + "" + "," + 7);

			// The cost function receives the portfolio study dates and two empty strings; its
			// result is cast to Integer, so any other return type fails with a ClassCastException.
			if (isCosted) {
				int i = (Integer) application.callFunction(
						"~MTKQm0dgFHG2[CostObject]", new Object[] { StartDate,
								EndDate, "", "" });
				Value val = new Value(i);
				dataset.addItem(val, rowCounter + "" + "," + 8);
			}
			// Each application takes exactly one row in this layout.
			rowCounter++;

		}
	}
	
	/**
	 * Flat layout: an application takes as many rows as its longest related list, one list element
	 * per row in columns 2 to 7, with the application name only on its first row.
	 */
	private void fillAppsExcel(MegaCollection applications, Dataset dataset,
			MegaRoot root) {
		MegaCollection dconsumers = root.getSelection("");
		MegaCollection processes = root.getSelection("");
		MegaCollection technologies = root.getSelection("");
	
		MegaCollection locations = root.getSelection("");
		MegaCollection lines = root.getSelection("");
		MegaCollection area = root.getSelection("");
		
		
		for (Iterator iterator = applications.iterator(); iterator.hasNext();) {
			MegaObject application = (MegaObject) iterator.next();

			

			// Same per-kind choice of collections as in fillApps.
			if (application.getClassObject().sameID(
					"~Gs57AhIZFbWF[Application System]")) {
				dconsumers = getDeploymentConsumers(application);
				processes = application
						.getCollection("~KwaERnJqJjZ5[Business Process]");
				technologies = application
						.getCollection("~r25b(N9MKHXV[APM - Get Technologies From Application System]");
				lines = application
						.getCollection("~XxaESmJqJXS5[Business Line]");
				area = application
						.getCollection("~vShfwkhnB5L1[Hosting Area]");
				locations = getDeploymentLocations(application);
			} else {
				dconsumers = getDeploymentConsumers(application);
				processes = application
						.getCollection("~h4n)MzlZpK00[Business Process]");
				technologies = application
						.getCollection(MAE_USED_TECHNOLOGY);
				lines = application
						.getCollection("~YGqb11QPG1MK[Business Line]");
				area = application
						.getCollection("~vShfwkhnB5L1[Hosting Area]");
				locations = getDeploymentLocations(application);
			}

		

			

			MegaObjectProperty pApplication = new MegaObjectProperty(
					application.megaUnnamedField(), "~Z20000000D60[Short Name]");

			// The name goes only on the application's first row; following rows leave column 1
			// empty.
			dataset.addItem(pApplication, rowCounter + "" + "," + 1);

			// one spreadsheet row per index; a blank cell where a collection has no element at that index
			int c = 1;
			// Indices start at 1 and the loop ends at the first index where none of the six
			// collections returns an existing object.
			while ((dconsumers.get(c).exists()) || (processes.get(c).exists()) || (technologies.get(c).exists()) || (lines.get(c).exists()) 
				|| (area.get(c).exists()) || (locations.get(c).exists())) 
			{
				if (dconsumers.get(c).exists()) {
					MegaObject dConsumer = dconsumers.get(c);
					pApplication = new MegaObjectProperty(
							dConsumer.megaUnnamedField(), "~Z20000000D60[Short Name]");
					// The row is rowCounter + c - 1, computed as a number before the text is
					// appended: with rowCounter 5 and c 2 the key is "6,2".
					dataset.addItem(pApplication, rowCounter + c-1 + "" + "," + 2);
				} else {
					dataset.addItem(new Text(" ",false), rowCounter + c-1 + "" + "," + 2);
				}
				if (processes.get(c).exists()) {
					MegaObject process = processes.get(c);
					pApplication = new MegaObjectProperty(
							process.megaUnnamedField(), "~Z20000000D60[Short Name]");
					dataset.addItem(pApplication, rowCounter + c-1 + "" + "," + 3);
				} else {
					dataset.addItem(new Text(" ",false), rowCounter + c-1 + "" + "," + 3);
				}
				if (technologies.get(c).exists()) {
					MegaObject technology = technologies.get(c);
					pApplication = new MegaObjectProperty(
							technology.megaUnnamedField(), "~Z20000000D60[Short Name]");
					dataset.addItem(pApplication, rowCounter + c-1 + "" + "," + 4);
				} else {
					dataset.addItem(new Text(" ",false), rowCounter + c-1 + "" + "," + 4);
				}
				if (lines.get(c).exists()) {
					MegaObject line = lines.get(c);
					pApplication = new MegaObjectProperty(
							line.megaUnnamedField(), "~Z20000000D60[Short Name]");
					dataset.addItem(pApplication, rowCounter + c-1 + "" + "," + 5);
				} else {
					dataset.addItem(new Text(" ",false), rowCounter + c-1 + "" + "," + 5);
				}
				if (area.get(c).exists()) {
					MegaObject a = area.get(c);
					pApplication = new MegaObjectProperty(
							a.megaUnnamedField(), "~Z20000000D60[Short Name]");
					dataset.addItem(pApplication, rowCounter + c-1 + "" + "," + 6);
				} else {
					dataset.addItem(new Text(" ",false), rowCounter + c-1 + "" + "," + 6);
				}
				if (locations.get(c).exists()) {
					MegaObject location = locations.get(c);
					pApplication = new MegaObjectProperty(
							location.megaUnnamedField(), "~Z20000000D60[Short Name]");
					dataset.addItem(pApplication, rowCounter + c-1 + "" + "," + 7);
				} else {
					dataset.addItem(new Text(" ",false), rowCounter + c-1 + "" + "," + 7);
				}
				c++;
			}
			// The cost goes on the application's first row only.
			if (isCosted) {
				int i = (Integer) application.callFunction(
						"~MTKQm0dgFHG2[CostObject]", new Object[] { StartDate,
								EndDate, "", "" });
				Value val = new Value(i);
				dataset.addItem(val, rowCounter + "" + "," + 8);
			}
			// c - 1 is the number of rows the loop wrote, so an application spanning 3 rows at
			// rowCounter 5 moves the counter to 8.
			rowCounter = rowCounter + c-1;

		}
	}

	/**
	 * Returns the applications linked to at least one parameter object in any category (consumer,
	 * process, technology, business line, planning area, location); categories are combined with
	 * OR and an object matches by identifier.
	 */
	protected static MegaCollection filterBy(MegaRoot root,
			MegaCollection applications, MegaCollection parameters) {
		MegaCollection result = root.getSelection("");
		for (Iterator iterator = applications.iterator(); iterator.hasNext();) {
			MegaObject application = (MegaObject) iterator.next();

			// filter keeps only the parameter objects of the given MetaClass, so an empty category
			// adds no application.
			MegaCollection Pconsumer = parameters
					.filter("~YyXOHBMZFHe3[Deployment Consumer]");

			for (Iterator iterator2 = Pconsumer.iterator(); iterator2.hasNext();) {
				MegaObject pconsumer = (MegaObject) iterator2.next();
				// Consumers are gathered again for each parameter consumer, through the deployed
				// objects of the application.
				MegaCollection consumers = getDeploymentConsumers(application);
				for (Iterator iterator3 = consumers.iterator(); iterator3
						.hasNext();) {
					MegaObject consumer = (MegaObject) iterator3.next();

					if (consumer.sameID(pconsumer.getID())) {
						result.insert(application);
					}
					consumer.release();

				}
				consumers.release();
				pconsumer.release();
			}
			Pconsumer.release();

			MegaCollection PProcess = parameters
					.filter("~pj)grmQ9pG90[Business Process]");

			for (Iterator iterator2 = PProcess.iterator(); iterator2.hasNext();) {
				MegaObject pprocess = (MegaObject) iterator2.next();
				MegaCollection processes = root.getSelection("");
				// The object's type picks which process collection to read; an object that is
				// neither kind gets an empty selection and matches nothing here.
				if (application.getType("~MrUiM9B5iyM0[Application]").exists()) {
					processes.insert(application
							.getCollection("~h4n)MzlZpK00[Business Process]"));
				} else if (application.getType(
						"~Gs57AhIZFbWF[Application System]").exists()) {
					processes.insert(application
							.getCollection("~KwaERnJqJjZ5[Business Process]"));
				}
				for (Iterator iterator3 = processes.iterator(); iterator3
						.hasNext();) {
					MegaObject process = (MegaObject) iterator3.next();

					if (process.sameID(pprocess.getID())) {
						result.insert(application);
					}
					process.release();

				}
				processes.release();
				pprocess.release();
			}
			PProcess.release();

			MegaCollection PTechno = parameters.filter(MC_TECHNOLOGY);

			for (Iterator iterator2 = PTechno.iterator(); iterator2.hasNext();) {
				MegaObject ptechno = (MegaObject) iterator2.next();
				MegaCollection techo = root.getSelection("");
				// Same type choice for technologies, using the constant collection for plain
				// Applications.
				if (application.getType("~MrUiM9B5iyM0[Application]").exists()) {
					techo.insert(application.getCollection(MAE_USED_TECHNOLOGY));
				} else if (application.getType(
						"~Gs57AhIZFbWF[Application System]").exists()) {
					techo.insert(application
							.getCollection("~r25b(N9MKHXV[APM - Get Technologies From Application System]"));
				}
				for (Iterator iterator3 = techo.iterator(); iterator3.hasNext();) {
					MegaObject techno = (MegaObject) iterator3.next();

					if (techno.sameID(ptechno.getID())) {
						result.insert(application);
					}
					techno.release();

				}
				techo.release();
				ptechno.release();
			}
			PTechno.release();

			MegaCollection PBusline = parameters
					.filter("~KGqbmkPPGrEJ[Business Line]");

			for (Iterator iterator2 = PBusline.iterator(); iterator2.hasNext();) {
				MegaObject busline = (MegaObject) iterator2.next();
				MegaCollection bLine = root.getSelection("");
				// Business lines also come from different collections for the two kinds.
				if (application.getType("~MrUiM9B5iyM0[Application]").exists()) {
					bLine.insert(application
							.getCollection("~YGqb11QPG1MK[Business Line]"));
				} else if (application.getType(
						"~Gs57AhIZFbWF[Application System]").exists()) {
					bLine.insert(application
							.getCollection("~XxaESmJqJXS5[Business Line]"));
				}
				for (Iterator iterator3 = bLine.iterator(); iterator3.hasNext();) {
					MegaObject bline = (MegaObject) iterator3.next();

					if (bline.sameID(busline.getID())) {
						result.insert(application);
					}
					bline.release();

				}
				bLine.release();
			}
			PBusline.release();

			MegaCollection Parea = parameters
					.filter("~BEy8SnY(yKk0[City Planning Area]");

			for (Iterator iterator2 = Parea.iterator(); iterator2.hasNext();) {
				MegaObject area = (MegaObject) iterator2.next();
				// Hosting areas are read the same way for both kinds and are compared with City
				// Planning Area parameters.
				MegaCollection areas = application
						.getCollection("~vShfwkhnB5L1[Hosting Area]");

				for (Iterator iterator3 = areas.iterator(); iterator3.hasNext();) {
					MegaObject a = (MegaObject) iterator3.next();

					if (a.sameID(area.getID())) {
						result.insert(application);
					}
					a.release();

				}
				areas.release();
			}
			Parea.release();

			MegaCollection Ploc = parameters
					.filter("~CzXOIhMZFDA4[Deployment Location]");

			for (Iterator iterator2 = Ploc.iterator(); iterator2.hasNext();) {
				MegaObject loc = (MegaObject) iterator2.next();
				// Locations come through the deployed objects, as in getDeploymentLocations.
				MegaCollection locats = getDeploymentLocations(application);

				for (Iterator iterator3 = locats.iterator(); iterator3.hasNext();) {
					MegaObject l = (MegaObject) iterator3.next();

					if (l.sameID(loc.getID())) {
						result.insert(application);
					}
					l.release();

				}
				locats.release();
			}
			Ploc.release();

			application.release();
		}

		// The method releases both input collections, so callers must not use them after the call.
		applications.release();
		parameters.release();
		return result;
	}

	/**
	 * Collects the deployment locations of every deployed object of obj into one new selection.
	 */
	private static MegaCollection getDeploymentLocations(MegaObject obj) {
		MegaRoot root = obj.getRoot();
		MegaCollection result = root.getSelection("");
		// The root is needed only to create the empty selection and is released right after.
		root.release();
		MegaCollection deployedobjects = obj
				.getCollection("~FyXOrgMZFD84[Deployed Object]");
		for (Iterator iterator = deployedobjects.iterator(); iterator.hasNext();) {
			MegaObject deployedobject = (MegaObject) iterator.next();
			MegaCollection locations = deployedobject
					.getCollection("~jbcS1FNZFrIL[Deployment Location]");
			// Each deployed object's whole location collection is added at once.
			result.insert(locations);
			deployedobject.release();
			locations.release();
		}
		deployedobjects.release();

		return result;

	}

	/**
	 * Follows two levels, deployed object then consumption, and gathers every deployment consumer
	 * found into one new selection.
	 */
	private static MegaCollection getDeploymentConsumers(MegaObject obj) {
		MegaRoot root = obj.getRoot();
		MegaCollection result = root.getSelection("");
		root.release();
		MegaCollection deployedobjects = obj
				.getCollection("~FyXOrgMZFD84[Deployed Object]");
		for (Iterator iterator = deployedobjects.iterator(); iterator.hasNext();) {
			MegaObject deployedobject = (MegaObject) iterator.next();
			MegaCollection Consumptions = deployedobject
					.getCollection("~lbcSpLNZFjNL[Consumption]");
			for (Iterator iterator1 = Consumptions.iterator(); iterator1
					.hasNext();) {
				MegaObject consumption = (MegaObject) iterator1.next();
				MegaCollection depCons = consumption
						.getCollection("~occSLMNZFnPL[Deployment Consumer]");
				// A consumer reached through several consumptions is inserted once per path.
				result.insert(depCons);
				consumption.release();
				depCons.release();
			}
			Consumptions.release();
			deployedobject.release();
		}
		deployedobjects.release();
		return result;
	}

}
