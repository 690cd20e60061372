/*
 * Splits text into display lines for a given font. Each newline-separated line is measured with a
 * Paint from Cocos2dxBitmap and, when wider than allowed, handed to
 * Cocos2dxBitmap.divideStringWithMaxWidth. Only the first source line is tested against
 * firstLineWidth; every other line is tested against width.
 */
package com.qualelio.adventure;

import android.graphics.Paint;
import android.util.FloatMath;

import java.util.LinkedList;

import org.cocos2dx.lib.Cocos2dxBitmap;

public class HtmlStringDivider {
	public static String[] divideString( String str, String fontName, int width, int firstLineWidth, int fontSize ) {
	   Paint paint = Cocos2dxBitmap.newPaint(fontName, fontSize, 1);
	   LinkedList<String> strList = new LinkedList<String>();
	   String[] lines = str.split("\\n");
	   int lineNum = lines.length;
	   boolean bIsFirstLine = true;
	   for( int i = 0; i<lineNum; i++ ) {
		   if( bIsFirstLine ) {
			   strList.addAll(divideSingleString( lines[i], width, firstLineWidth, paint ));
		   }
		   else {
			   strList.addAll(divideSingleString( lines[i], width, width, paint ));
		   }
		   bIsFirstLine = false;
	   }

	   String[] dividedString = new String[strList.size()];
	   strList.toArray(dividedString);
	   
	   return dividedString;
	}

	private static LinkedList<String> divideSingleString( String line, int width, int firstLineWidth, Paint paint ) {
	   LinkedList<String> strList = new LinkedList<String>();
	   if( width != 0 ) {
		   // Rounded up, so a line measuring 99.2 counts as 100 and is divided when the limit is
		   // 99. firstLineWidth only decides whether to divide, and the pieces are always cut at
		   // width. A width of 0 keeps every line whole.
		   int range = (int)FloatMath.ceil(paint.measureText(line));
		   boolean bNeedDivide = ( range > firstLineWidth );   
		   if( bNeedDivide ) {// 需要分割
			   strList.addAll(Cocos2dxBitmap.divideStringWithMaxWidth(line, width, paint));
		   } else {
			   strList.add( line );
		   }
	   } else {
		   strList.add( line );
	   }
	   
	   return strList;
	}
}
