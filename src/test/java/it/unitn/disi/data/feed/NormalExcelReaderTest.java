/*
 * Checks that NormalExcelReader turns a workbook into one statement per non-blank row (cells as
 * shown, joined by a space) and a text file into its non-blank lines.
 */
package it.unitn.disi.data.feed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NormalExcelReaderTest {
	@TempDir
	Path dir;

	@Test
	void readsTheRowsOfAWorkbook() throws Exception {
		Path file = dir.resolve("model.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("G1 := The system shall be usable");
			sheet.createRow(1).createCell(0).setCellValue(" ");
			sheet.createRow(2).createCell(1).setCellValue("AndRefineTo(G1, FG1)");
			sheet.createRow(3).createCell(0).setCellValue(42);
			sheet.createRow(4).createCell(0).setCellValue("FG1 :=");
			sheet.getRow(4).createCell(1).setCellValue("Users can log in");
			wb.write(out);
		}
		assertEquals(List.of("G1 := The system shall be usable", "AndRefineTo(G1, FG1)", "42", "FG1 := Users can log in"),
				new NormalExcelReader().loadGoalModelFromExcel(file.toString()));
	}

	@Test
	void readsTheLinesOfATextFile() throws Exception {
		Path file = Files.writeString(dir.resolve("model.reqdsl"), "Goal G1 := usable ;\n\n  InterpretTo ( G1 ) = FG2 ;\n");
		assertEquals(List.of("Goal G1 := usable ;", "InterpretTo ( G1 ) = FG2 ;"), new NormalExcelReader().loadGoalModelFromExcel(file.toString()));
	}
}
