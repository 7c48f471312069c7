/*
 * Imports an .xlsx model as the multipage editor does for an external Excel input: the Excel
 * loader reads one statement per row and ModelBuildingHelper builds the diagram from them. A row
 * that does not parse is skipped, a one-element ReduceTo is a direct link, a ResolveTo with
 * several sources and targets goes through a resolution node, and a relation that names an
 * unknown node adds nothing.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import static it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextModelLoaderTest.describe;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelModelLoader;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelBuildingHelperTest {
	@TempDir
	Path dir;

	@Test
	void buildsTheDiagramOfAWorkbook() throws Exception {
		Path file = dir.resolve("shop.xlsx");
		List<String> rows = List.of("Goal G1 := Run the shop ;", "ResolveTo ({SC2, CTG3}) = {QC4, Func5} ;",
				"SC SC2 := Paid :< OrderState ;", "CTG CTG3 := Receipt :< Document ;", "QC QC4 := speed (Func5) :: <= 3 (s) ;",
				"Func Func5 := ship <actor: clerk> ;", "ReduceTo (G1 = {QC4} ;", "ReduceTo (G1) = {QC4} ;",
				"ReduceTo (G1) = {QC9} ;", "ReduceTo (G8) = {QC4, Func5} ;");
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = wb.createSheet();
			for (int i = 0; i < rows.size(); i++)
				sheet.createRow(i).createCell(0).setCellValue(rows.get(i));
			wb.write(out);
		}
		ModelBuildingHelper builder = new ModelBuildingHelper();
		assertEquals(List.of("ContentGoalImpl CTG3", "FunctionImpl Func5", "GoalImpl G1", "JointConnectionLinkImpl CTG3>ResolutionNodeImpl",
				"JointConnectionLinkImpl ResolutionNodeImpl>Func5", "JointConnectionLinkImpl ResolutionNodeImpl>QC4",
				"JointConnectionLinkImpl SC2>ResolutionNodeImpl", "QualityConstraintImpl QC4", "ReduceLinkImpl QC4>G1",
				"ResolutionNodeImpl", "StateConstraintImpl SC2"),
				describe(builder.initializeModel(new OntoRMLExternalExcelModelLoader().loadGoalModelFromExcel(file.toString()))));
	}
}
