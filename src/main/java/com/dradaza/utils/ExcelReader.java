/*
 * Loads the first sheet of an Excel workbook from the app's assets with the jxl library and
 * appends one map per row to the caller's list.
 */
package com.dradaza.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 读取Excel文件
 */
public class ExcelReader {
    /**
     * 读取Excel第一个工作表, 每行按列号存入一个map
     */
    public static void readSheet(List list, Context c, String fileName) {
        try {
            InputStream is = c.getResources().getAssets().open(fileName);
            jxl.Workbook book = jxl.Workbook.getWorkbook(is);
            jxl.Sheet sheet = book.getSheet(0);
            int rows = sheet.getRows();
            for (int i = 0; i < rows; i++) {
                // The column count is taken for each row, so rows of different lengths give maps
                // of different sizes.
                int colCount = sheet.getRow(i).length;
                HashMap<String, String> map = new HashMap<>();
                for (int j = 0; j < colCount; j++) {
                    String value = sheet.getCell(j, i).getContents();
                    // Keys are the zero-based column index as a string, e.g. the third cell is
                    // stored under "2".
                    map.put(j + "", value);
                }
                list.add(map);
            }
            //关闭
            book.close();
            is.close();
        } catch (Exception e) {
            // Errors are only printed, so the caller keeps whatever rows were appended before the
            // failure.
            e.printStackTrace();
        }
    }
}
