package com.pribenia.excel.export;

import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of an Excel export (its worksheets and their columns, as the export wizard's
 * collaboration objects hold them) kept in a template workbook. Each worksheet of the template is
 * an exported worksheet, in Order, under the worksheet's name: its first row holds the column
 * names, its second row the MetaAttribute (or link attribute) of each column, and its third row
 * the worksheet's MetaClass, MetaAssociationEnd and slave MetaClass.
 */
public class ExportTemplate {
	private static final String NAME = "~210000000900[Name]";
	private static final String ORDER = "~410000000H00[Order]";
	private static final String COLUMNS = "~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]";
	private static final String COLUMN_ATTRIBUTE = "~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]";
	private static final String COLUMN_AUTOMATIC_NAME = "~60O)BPWkFvH4[Column automatic name]";
	/** The worksheet's MetaClass, MetaAssociationEnd and slave MetaClass, in the template's third row. */
	private static final String[] WORKSHEET_BINDINGS = {
			"~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]",
			"~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]",
			"~Ei3ospzbFj1E[Excel Export Worksheet Slave MetaClass]" };

	/** root: the repository of the exported objects; the template itself needs nothing of it. */
	public ExportTemplate(MegaRoot root) {
	}

	/** Writes the worksheets and their columns into a template workbook. */
	public void exportParam(MegaCollection worksheets, String fileName) throws IOException {
		Workbook template = new Workbook();
		template.getWorksheets().clear();
		for (MegaObject worksheet : inOrder(worksheets)) {
			Worksheet sheet = new Worksheet(ExportUtilities.getValidWorksheetName(worksheet.getProp(NAME)));
			int column = 0;
			for (MegaObject col : inOrder(worksheet.getCollection(COLUMNS))) {
				sheet.getCells().get(0, column).putValue(col.getProp(NAME));
				sheet.getCells().get(1, column).putValue((String) col.getProp(COLUMN_ATTRIBUTE, "ASCII"));
				column++;
			}
			for (int i = 0; i < WORKSHEET_BINDINGS.length; i++)
				sheet.getCells().get(2, i).putValue((String) worksheet.getProp(WORKSHEET_BINDINGS[i], "ASCII"));
			template.getWorksheets().add(sheet);
		}
		template.save(fileName);
	}

	/** Reads a template workbook back: one worksheet, with its columns, made in the collection for each of its worksheets. */
	public void loadParam(String fileName, MegaCollection worksheets) throws IOException {
		Workbook template = new Workbook(fileName);
		int order = 1;
		for (Worksheet sheet : template.getWorksheets()) {
			MegaObject worksheet = worksheets.create();
			worksheet.setProp(NAME, sheet.getName());
			worksheet.setProp(ORDER, String.valueOf(order++));
			for (int i = 0; i < WORKSHEET_BINDINGS.length; i++)
				if (sheet.getCells().get(2, i).getValue() != null)
					worksheet.setProp(WORKSHEET_BINDINGS[i], sheet.getCells().get(2, i).getValue().toString(), "ASCII");
			for (int column = 0; sheet.getCells().get(0, column).getValue() != null; column++) {
				MegaObject col = worksheet.getCollection(COLUMNS).create();
				col.setProp(NAME, sheet.getCells().get(0, column).getValue().toString());
				col.setProp(ORDER, String.valueOf(column + 1));
				col.setProp(COLUMN_AUTOMATIC_NAME, "0");
				Object attribute = sheet.getCells().get(1, column).getValue();
				col.setProp(COLUMN_ATTRIBUTE, attribute == null ? "" : attribute.toString(), "ASCII");
			}
		}
	}

	/** The objects of a collection sorted by their Order. */
	private List<MegaObject> inOrder(MegaCollection objects) {
		List<MegaObject> list = new ArrayList<MegaObject>();
		for (MegaObject o : objects)
			list.add(o);
		list.sort((a, b) -> Integer.compare(order(a), order(b)));
		return list;
	}

	private int order(MegaObject o) {
		try {
			return Integer.parseInt(o.getProp(ORDER).trim());
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
}
