/*
 * Writes Java beans into .xls sheets, reads an .xlsx sheet into a list of maps, and puts excel
 * download data into a ModelAndView. createSheetAndRow runs the write steps in order: createSheet
 * names the sheet, createColumnLabel fills heading row 0, and createRow fills rows from 1 down.
 * readExcelFile maps each kept row's cells to keys by column index.
 */
package com.selsavo.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.web.servlet.ModelAndView;

/**
  * Description:
  *  - 엑셀 파일  읽기&쓰기
  */
public class POIExcelUtil {

    /**
     * Stored under the dataType model key to mark which downloadExcels form filled the model.
     */
    public static final String EXCEL_DATATYPE_MAPLIST = "excelMapListType";
    public static final String EXCEL_DATATYPE_LIST    = "excelListType";

    public static void createSheetAndRow(List<Object> beanList,String[] heads,String[] columns,HSSFWorkbook workbook,String sheetName,HSSFCellStyle style,Integer sheetNum) {
        HSSFSheet sheet = createSheet(workbook,sheetName,heads,sheetNum);
        createColumnLabel(sheet,heads,style);
        createRow(sheet, beanList, columns);
    }

    public static HSSFSheet createSheet(HSSFWorkbook workbook,String sheetName,String[] column,Integer sheetNum) {
        HSSFSheet sheet = workbook.createSheet();
        // The name goes to the sheet at index sheetNum, or 0 when it is null, so sheetNum must
        // equal the new sheet's index; otherwise a different sheet is renamed or the call fails.
        workbook.setSheetName((sheetNum==null)? 0:sheetNum, sheetName);

        // Width is counted in 1/256 of a character, so 7680 gives 30 characters per column.
        for (int i = 0; i < column.length; i++)
            sheet.setColumnWidth(i, 7680);

        return sheet;
    }

    public static void createColumnLabel(HSSFSheet sheet,String[] column,HSSFCellStyle style) {
        HSSFRow firstRow = sheet.createRow(0);
        for (int i = 0; i < column.length; i++) {
            HSSFCell cell = firstRow.createCell(i);
            cell.setCellStyle(style);
            cell.setCellValue(column[i]); 
        }
    }

    @SuppressWarnings("rawtypes")
    public static void createRow(HSSFSheet sheet, List<Object> beanList, String[] columns) {
        int rowIdx      = 0;
        int columnIdx   = 0;
        for (Object obj : beanList) { 
            columnIdx = 0;
            // Incremented before createRow, so the first bean lands on row 1, under the heading
            // row.
            rowIdx++;
            HSSFRow row     = sheet.createRow(rowIdx); 
            HSSFCell cell   = row.createCell(0); 
            Class<? extends Object> classObj = obj.getClass();
            Field[] dFields = classObj.getDeclaredFields();

            Class fieldType;
            for (String column : columns) {
                for(Field field : dFields) {
                    field.setAccessible(true); // private 변수를 접근할수 있게 해줌 
                    try {
                        if(column.equals(field.getName())) {
                            cell = row.createCell(columnIdx++); 
                            fieldType = field.getType();
                            if (fieldType.equals(int.class)){
                                cell.setCellValue((int)field.get(obj) );
                            }

                            if (fieldType.equals(String.class)) {
                                cell.setCellValue((String)field.get(obj));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } 
        }
    }
 
 
	public static List<Map<String,String>> readExcelFile(File file,int startRow,String[] keys){
		return POIExcelUtil.readExcelFile(file, 0, startRow, keys);
	}
	
    public static List<Map<String,String>> readExcelFile(File file,int startSheet,int startRow,String[] keys){
    	//keys 배열의 인덱스 순서대로 키가 되고( --> headerInfo = { "key1", "key2", "key3" }; )
    	//리스트 의 Map요소는 각행의 데이터  
    	List<Map<String,String>> resultListMap = new ArrayList<Map<String,String>>();
    	// Any failure throws IllegalStateException, so a partial list is never taken for the whole sheet.
    	// Only the .xlsx format is read, through XSSFWorkbook; the file and workbook are closed either way.
    	try (FileInputStream inFile = new FileInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(inFile)) {
			XSSFSheet sheet = workbook.getSheetAt(startSheet);
			Iterator<Row> rowIterator = sheet.iterator();
			// Reads every cell as the text it shows, so a NUMERIC 30 gives "30".
			DataFormatter formatter = new DataFormatter();
			// Counts only the rows the iterator returns, which are the rows that exist in the
			// file: with rows 0 and 2 only, a startRow of 1 skips row 0 and keeps row 2.
			int rowCount = 0;
			
			while(rowIterator.hasNext()) {
				boolean addFlag = false;
				
				if(rowCount >= startRow) {
					addFlag = true;
				}
				
				Row row = rowIterator.next();
				Iterator<Cell> cellIterator = row.cellIterator();
				Map<String,String> rowMap = new HashMap<String,String>();
				while(cellIterator.hasNext()) {
					Cell cell = cellIterator.next();
					// Formula, boolean and error cells are left out. Cells past the last key are
					// dropped: with keys {"name","age"}, a row A | 30 | X gives {name=A, age=30}.
					switch(cell.getCellType()){
	                case Cell.CELL_TYPE_BLANK:
	                case Cell.CELL_TYPE_NUMERIC:
	                case Cell.CELL_TYPE_STRING:
	                	if(addFlag && keys.length > cell.getColumnIndex()) {
	                		rowMap.put(keys[cell.getColumnIndex()], formatter.formatCellValue(cell));
	                	}
	                	break;
	                default:
	                	break;
						
					}
				}
				// Rows before startRow, and rows with no kept cell, leave an empty map and are
				// skipped, so list positions need not match sheet rows.
				if(rowMap.size() > 0) {
					resultListMap.add(rowMap);
				}
				rowCount++;
			}
		} catch (Exception e) {
			throw new IllegalStateException("excel read failed - " + file, e);
		}
    	return resultListMap;
    }

    /**
     * Form for several sheets, named by sheetNames; it only stores the arguments under fixed model
     * keys and builds no file.
     */
    public static void downloadExcels(ModelAndView modelAndView,String fileName,Map<String,Object> data,Map<String,String[]> columns,Map<String,String> heads,String[] sheetNames ) { 
        modelAndView.addObject("dataType",EXCEL_DATATYPE_MAPLIST);
        modelAndView.addObject("data"    ,data);
        modelAndView.addObject("columns" ,columns);
        modelAndView.addObject("head"    ,heads);
        modelAndView.addObject("filename",fileName);
        modelAndView.addObject("sheetName",sheetNames);
    }

    /**
     * Form for a single sheet of beans with its column and heading arrays.
     */
    public static void downloadExcels(ModelAndView modelAndView,String fileName,List<Object> data,String[] columns,String[] heads,String sheetName ) {
        modelAndView.addObject("dataType",EXCEL_DATATYPE_LIST);
        modelAndView.addObject("data"    ,data);
        modelAndView.addObject("columns" ,columns);
        modelAndView.addObject("head"    ,heads);
        modelAndView.addObject("filename",fileName);
        modelAndView.addObject("sheetName",sheetName);
    }
}
