/*
 * Renders a model into an HSSF workbook. It first sets the download header from the filename, then
 * writes either one sheet from a list or one sheet per entry in sheetName. All sheets share one
 * cell style.
 */
package com.selsavo.common.spring;

import com.selsavo.common.util.POIExcelUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.view.document.AbstractXlsView;

/**
 * The view that POIExcelUtil.downloadExcels fills its model for: writes the sheets with
 * createSheetAndRow and sends them as an attachment named by the model's filename.
 */
public class POIExcelView extends AbstractXlsView {

    @Override
    @SuppressWarnings("unchecked")
    protected void buildExcelDocument(Map<String, Object> model, Workbook workbook, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The cast holds because AbstractXlsView supplies an HSSFWorkbook, the .xls format.
        HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
        HSSFCellStyle style = hssfWorkbook.createCellStyle();

        // URLEncoder escapes the name as UTF-8 bytes, so non-ASCII names become %XX runs, while a
        // plain name such as members.xls passes through unchanged.
        response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode((String) model.get("filename"), "UTF-8") + "\"");

        // Any dataType other than these two constants writes no sheet at all.
        if(POIExcelUtil.EXCEL_DATATYPE_LIST.equals(model.get("dataType"))) {
            POIExcelUtil.createSheetAndRow((List<Object>) model.get("data"), (String[]) model.get("head"), (String[]) model.get("columns"), hssfWorkbook, (String) model.get("sheetName"), style, 0);
        } else if(POIExcelUtil.EXCEL_DATATYPE_MAPLIST.equals(model.get("dataType"))) {
            // data, head and columns are keyed by sheet name; a sheet's head is one comma separated String
            Map<String, Object> data = (Map<String, Object>) model.get("data");
            Map<String, String> heads = (Map<String, String>) model.get("head");
            Map<String, String[]> columns = (Map<String, String[]>) model.get("columns");
            // sheetNames fixes the sheet order, and every name in it needs an entry in data, head
            // and columns.
            String[] sheetNames = (String[]) model.get("sheetName");

            for(int i = 0; i < sheetNames.length; i++) {
                String name = sheetNames[i];
                // The last argument is the sheet's position i; the single-list case always passes
                // 0.
                POIExcelUtil.createSheetAndRow((List<Object>) data.get(name), heads.get(name).split(","), columns.get(name), hssfWorkbook, name, style, i);
            }
        }
    }
}
