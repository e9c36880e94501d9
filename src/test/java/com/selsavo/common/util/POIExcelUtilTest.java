/*
 * Tests POIExcelUtil both ways: writing a list of plain beans into a named HSSF sheet under a
 * label row, reading an XLSX file back into maps keyed by given column names, and failing on a
 * missing file.
 */
package com.selsavo.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class POIExcelUtilTest {
	// a row bean as callers hand it in: fields named by columns
	public static class Member {
		/**
		 * No getters, so createSheetAndRow reaches these private fields by the names passed to it.
		 */
		private String name;
		private int age;

		public Member(String name, int age) {
			this.name = name;
			this.age = age;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesBeansUnderLabels() {
		HSSFWorkbook workbook = new HSSFWorkbook();
		List<Object> beans = Arrays.<Object>asList(new Member("홍길동", 30), new Member("kim", 41));
		// Labels and field names pair up by position, so the column order follows the arrays, not
		// the bean's field order: age lands in column 0.
		POIExcelUtil.createSheetAndRow(beans, new String[] { "나이", "이름" }, new String[] { "age", "name" }, workbook, "회원", workbook.createCellStyle(), 0);

		HSSFSheet sheet = workbook.getSheet("회원");
		assertEquals("나이", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("이름", sheet.getRow(0).getCell(1).getStringCellValue());
		// The int age becomes a numeric cell, not text.
		assertEquals(30, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
		assertEquals("홍길동", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("kim", sheet.getRow(2).getCell(1).getStringCellValue());
	}

	@Test
	public void readsTextAndNumbersAsText() throws Exception {
		File file = tmp.newFile("members.xlsx");
		try(XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet();
			Row labels = sheet.createRow(0);
			labels.createCell(0).setCellValue("name");
			labels.createCell(1).setCellValue("age");
			for(int i = 1; i <= 2; i++) {
				Row row = sheet.createRow(i);
				row.createCell(0).setCellValue("member" + i);
				row.createCell(1).setCellValue(29 + i);
			}
			workbook.write(out);
		}

		// Start row 1 skips the label row; keys map to columns by position, and numeric 30 comes
		// back as "30", not "30.0".
		List<Map<String, String>> rows = POIExcelUtil.readExcelFile(file, 1, new String[] { "name", "age" });
		assertEquals(2, rows.size());
		assertEquals("member1", rows.get(0).get("name"));
		assertEquals("30", rows.get(0).get("age"));
		assertEquals("31", rows.get(1).get("age"));
	}

	@Test(expected = IllegalStateException.class)
	public void missingFileIsNotAnEmptySheet() {
		// A missing file throws IllegalStateException rather than returning an empty list.
		POIExcelUtil.readExcelFile(new File(tmp.getRoot(), "none.xlsx"), 0, new String[] { "name" });
	}
}
