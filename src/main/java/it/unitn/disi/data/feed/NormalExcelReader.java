/*
 * Reads a goal model given as a spreadsheet or as a text file into one string per statement. In an
 * .xlsx/.xls workbook every non-blank row of every sheet is one statement: its non-blank cells, as
 * the spreadsheet shows them, joined by a space. Any other file is read as UTF-8 text, one
 * statement per non-blank line.
 */
package it.unitn.disi.data.feed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class NormalExcelReader {

	public Vector<String> loadGoalModelFromExcel(String file) throws Exception {
		Vector<String> rows = new Vector<String>();
		if (!file.toLowerCase().matches(".*\\.xlsx?")) {
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				if (!line.isBlank())
					rows.add(line.trim());
			}
			return rows;
		}
		DataFormatter formatter = new DataFormatter();
		try (Workbook wb = WorkbookFactory.create(new File(file), null, true)) {
			for (Sheet sheet : wb) {
				for (Row row : sheet) {
					StringBuilder text = new StringBuilder();
					for (Cell cell : row) {
						String value = formatter.formatCellValue(cell).trim();
						if (!value.isEmpty())
							text.append(text.length() > 0 ? " " : "").append(value);
					}
					if (text.length() > 0)
						rows.add(text.toString());
				}
			}
		}
		return rows;
	}
}
