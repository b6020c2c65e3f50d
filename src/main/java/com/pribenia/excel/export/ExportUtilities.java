package com.pribenia.excel.export;

import com.aspose.cells.Workbook;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/**
 * Helpers of the Excel export: worksheet names that a workbook accepts, and the saving of a
 * workbook with its failure logged.
 */
public class ExportUtilities {
	/** A worksheet name holds at most 31 characters. */
	private static final int MAX_WORKSHEET_NAME = 31;

	/**
	 * The name with the characters that a worksheet name cannot hold ([ ] : * ? / \) replaced by
	 * a space, cut to 31 characters. An empty name gives "Sheet".
	 */
	public static String getValidWorksheetName(String name) {
		String validName = (name == null) ? "" : name.replaceAll("[\\[\\]:*?/\\\\]", " ").trim();
		if (validName.length() > MAX_WORKSHEET_NAME)
			validName = validName.substring(0, MAX_WORKSHEET_NAME).trim();
		return validName.isEmpty() ? "Sheet" : validName;
	}

	/**
	 * Saves the workbook to the file; the file's extension gives its format. Returns false when it
	 * cannot be written, the failure being logged.
	 */
	public static boolean saveWorkbook(MegaRoot root, String fileName, Workbook workbook) {
		try {
			workbook.save(fileName);
			return true;
		} catch (Exception e) {
			ErrorLogFormater error = new ErrorLogFormater();
			error.openSession(root);
			error.addSessionInfo("Component", "Excel export: ExportUtilities: saveWorkbook");
			error.logMessage("The workbook could not be saved as " + fileName);
			error.logError(e);
			error.closeSession();
			return false;
		}
	}
}
