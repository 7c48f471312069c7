/*
 * Imports a workbook made here with POI through the first commit's Excel loader: NormalExcelReader
 * gives one statement per non-blank row (cells as shown, joined by a space), and the loader turns
 * them into nodes (Func/Fv rows by Parser.getType) and links (arguments up to the bracket found by
 * Parser.findBalancePosition). A text file gives its non-blank lines.
 */
package it.unitn.disi.data.feed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelModelLoader;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import ontorml.model.OntoRMLDiagram;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NormalExcelReaderTest {
	@TempDir
	Path dir;

	@Test
	void importsTheRowsOfAWorkbook() throws Exception {
		Path file = dir.resolve("model.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("G1 := The system shall be usable");
			sheet.createRow(1).createCell(0).setCellValue(" ");
			sheet.createRow(2).createCell(1).setCellValue("Func3 := send <actor: user>");
			sheet.createRow(3).createCell(0).setCellValue("Fv4 :=");
			sheet.getRow(3).createCell(1).setCellValue("log");
			sheet.createRow(4).createCell(0).setCellValue("AndRefineTo(G1, Func3, Fv4)");
			wb.write(out);
		}
		OntoRMLExternalExcelModelLoader loader = new OntoRMLExternalExcelModelLoader();
		Vector<String> rows = loader.loadGoalModelFromExcel(file.toString());
		assertEquals(List.of("G1 := The system shall be usable", "Func3 := send <actor: user>", "Fv4 := log", "AndRefineTo(G1, Func3, Fv4)"), rows);

		OntoRMLDiagram diagram = loader.initModel(rows);
		assertEquals(List.of("FunctionImpl", "FunctionImpl", "GoalImpl", "JointConnectionLinkImpl", "JointConnectionLinkImpl", "JointPointImpl", "RefinementLinkImpl"),
				diagram.getElements().stream().map(e -> e.getClass().getSimpleName()).sorted().collect(Collectors.toList()));
	}

	@Test
	void readsTheLinesOfATextFile() throws Exception {
		Path file = Files.writeString(dir.resolve("model.reqdsl"), "Goal G1 := usable ;\n\n  InterpretTo ( G1 ) = FG2 ;\n");
		assertEquals(List.of("Goal G1 := usable ;", "InterpretTo ( G1 ) = FG2 ;"), new NormalExcelReader().loadGoalModelFromExcel(file.toString()));
	}
}
