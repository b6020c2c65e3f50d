package com.pribenia.excel.export.gui;

/**
 * The wizard of the Excel export. The plug-in hands a new one to the host's Excel export
 * (ExcelExportJava) with each worksheet to write; the host runs the export under it.
 */
public class ExportWizard {
	public ExportWizard() {
	}
}
