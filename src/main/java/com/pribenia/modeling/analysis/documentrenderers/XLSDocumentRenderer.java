package com.pribenia.modeling.analysis.documentrenderers;

import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * XLS Document Renderer: an Excel workbook that the XLS view renderers write into, one worksheet
 * for each report chapter (named after the chapter), saved in the generation folder at the end.
 * Views rendered outside a chapter (ReportContent.saveAs) go to the workbook's first worksheet.
 */
public class XLSDocumentRenderer implements DocumentRenderer {

	private Workbook document;
	private MegaRoot root;
	private boolean bChapterStarted;

	@Override
	public Object StartDocument(final Object output, final Object comObject) {
		this.document = new Workbook();
		this.bChapterStarted = false;
		return this.document;
	}

	@Override
	public void StartAnalysis(final Object output, final Analysis anAnalysis, final Object extendedModel) {
		this.root = anAnalysis.getRoot();
	}

	/**
	 * Adds the chapter's worksheet, where the view renderers write the chapter's views. The first
	 * chapter's worksheet takes the place of the new workbook's empty one.
	 */
	@Override
	public void StartReport(final ReportContent currentReport, final Object output, final MegaObject report,
			final Object comObject) {
		if (!this.bChapterStarted) {
			this.document.getWorksheets().clear();
			this.bChapterStarted = true;
		}
		this.document.getWorksheets().add(new Worksheet(AnalysisRenderingToolbox.getFeuilleName(null)));
	}

	@Override
	public void EndReport(final ReportContent currentReport, final Object output, final Object comObject) {
	}

	@Override
	public void EndAnalysis(final Object output, final Object comObject) {
	}

	/**
	 * Saves the workbook as &lt;generation folder&gt;&lt;new id&gt;.&lt;Excel format option&gt; and
	 * returns the file's path; null when no view wrote anything, or when the file cannot be saved.
	 */
	@Override
	public String EndDocument(final Object output, final Object comObject) {
		String fileName = null;
		boolean bHasData = false;
		for (final Worksheet worksheet : this.document.getWorksheets()) {
			bHasData = bHasData || (worksheet.getCells().getMaxDataRow() >= 0);
		}
		if (bHasData) {
			final String directory = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) output, this.root);
			final String ext = this.root.currentEnvironment().getUserOption("Report", "ExcelFormat").toLowerCase();
			fileName = directory + this.root.currentEnvironment().toolkit()
					.getStringFromID(this.root.currentEnvironment().toolkit().generateID()) + "." + ext;
			try {
				this.document.save(fileName);
			} catch (final IOException e) {
				ErrorLogFormater tmpErrorLog = new ErrorLogFormater();
				tmpErrorLog.openSession(this.root);
				tmpErrorLog.addSessionInfo("Component", "Report Engine: XLSDocumentRenderer: EndDocument");
				tmpErrorLog.logError(e);
				tmpErrorLog.closeSession();
				fileName = null;
			}
		}

		// Cleared so the renderer can be used again only after StartDocument.
		this.root = null;
		this.document = null;

		return fileName;
	}

	/**
	 * The XLS view renderer of a representation type: the class implementing its first renderer
	 * whose output format is "X" (Excel), as the PDF and HTML document renderers find theirs.
	 */
	@Override
	public ViewRenderer getRenderer(final String rendererId, final MegaRoot root) {
		ViewRenderer rendererRacine = null;
		this.root = root;
		try {
			final MegaCollection collRenderers = this.root
					.getCollection("~Lw093IopB9A0[Type de representation graphique]");
			final MegaObject rendererTypeRendered = collRenderers.get(rendererId);
			collRenderers.release();
			if (rendererTypeRendered.exists()) {
				final MegaCollection collRendererInstance = rendererTypeRendered
						.getCollection("~(w09qTopBLj0[Renderer]");
				for (int i = 1; i <= collRendererInstance.size(); i++) {
					final MegaObject renderer = collRendererInstance.get(i);
					// "X" is the Excel output format
					if (((String) renderer.getProp("~ou09XIopB1I0[Output Format]", "Internal")).equals("X")) {
						final MegaCollection dirImpl = renderer.getCollection("~su09pMopB1X0[implemented by]");
						final MegaObject rendererRacineInstance = dirImpl.get(1);
						String strClassName = (rendererRacineInstance.getProp("~wQjFw3qYoyA0[_ObjectFactory]"))
								.split(":")[1];
						strClassName = strClassName.replace('/', '.');

						rendererRacineInstance.release();
						dirImpl.release();
						renderer.release();

						rendererRacine = (ViewRenderer) AnalysisSingleton.getNamedClass(strClassName).newInstance();
						break;
					}
					renderer.release();
				}
				collRendererInstance.release();
			}
			rendererTypeRendered.release();
		} catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException
				| InvocationTargetException e) {
			// the renderer could not be instantiated: no renderer is returned
		}
		return rendererRacine;
	}

}
