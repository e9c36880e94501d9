/*
 * Fills a ModelAndView with POIExcelUtil.downloadExcels and renders it through POIExcelView into a
 * mock response. The bytes are read back as a workbook to check the download header, sheet names,
 * header row and first data row. Both the single-list form and the per-sheet map form are covered.
 */
package com.selsavo.common.spring;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

import com.selsavo.common.util.POIExcelUtil;
import com.selsavo.common.util.POIExcelUtilTest.Member;

public class POIExcelViewTest {
	private static final String[] COLUMNS = { "name", "age" };

	/**
	 * render is the public AbstractView entry point, so this covers setting the header as well as
	 * writing the workbook into the response body.
	 */
	private static HSSFWorkbook render(ModelAndView modelAndView, String disposition) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		new POIExcelView().render(modelAndView.getModel(), new MockHttpServletRequest(), response);
		assertEquals(disposition, response.getHeader("Content-Disposition"));
		return new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	/**
	 * Row 0 holds the head labels, and row 1 holds the first data object.
	 */
	private static void assertSheet(HSSFSheet sheet, String name, String label, String value) {
		assertEquals(name, sheet.getSheetName());
		assertEquals(label, sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals(value, sheet.getRow(1).getCell(0).getStringCellValue());
	}

	@Test
	public void downloadsOneSheetFromList() throws Exception {
		ModelAndView modelAndView = new ModelAndView();
		List<Object> data = Arrays.<Object>asList(new Member("홍길동", 30));
		POIExcelUtil.downloadExcels(modelAndView, "회원.xls", data, COLUMNS, new String[] { "이름", "나이" }, "회원");

		// The non-ASCII file name appears as its URL-encoded UTF-8 bytes.
		HSSFWorkbook workbook = render(modelAndView, "attachment; filename=\"%ED%9A%8C%EC%9B%90.xls\"");
		assertSheet(workbook.getSheetAt(0), "회원", "이름", "홍길동");
		// age is written as a numeric cell and compared with zero tolerance.
		assertEquals(30, workbook.getSheetAt(0).getRow(1).getCell(1).getNumericCellValue(), 0);
	}

	@Test
	public void downloadsSheetPerName() throws Exception {
		Map<String, Object> data = new HashMap<>();
		Map<String, String[]> columns = new HashMap<>();
		Map<String, String> heads = new HashMap<>();
		for(String name : new String[] { "staff", "guests" }) {
			data.put(name, Arrays.<Object>asList(new Member(name + "-1", 41)));
			columns.put(name, COLUMNS);
			// Each head is one comma-separated string, so the staff sheet gets the labels "staff
			// name" and "age".
			heads.put(name, name + " name,age");
		}
		ModelAndView modelAndView = new ModelAndView();
		// Sheets follow the order of the sheetName array, not the HashMap's order.
		POIExcelUtil.downloadExcels(modelAndView, "members.xls", data, columns, heads, new String[] { "staff", "guests" });

		HSSFWorkbook workbook = render(modelAndView, "attachment; filename=\"members.xls\"");
		assertEquals(2, workbook.getNumberOfSheets());
		assertSheet(workbook.getSheetAt(0), "staff", "staff name", "staff-1");
		assertSheet(workbook.getSheetAt(1), "guests", "guests name", "guests-1");
		assertEquals("age", workbook.getSheetAt(1).getRow(0).getCell(1).getStringCellValue());
	}
}
