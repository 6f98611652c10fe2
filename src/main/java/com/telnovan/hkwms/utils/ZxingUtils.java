/*
 * Renders a CODE_128 barcode as a Bitmap with its content printed underneath. The bars are drawn
 * pixel by pixel from a ZXing BitMatrix, and the caption is drawn by laying out an off-screen
 * TextView onto a canvas. mixtureBitmap then stacks the two into one image.
 */
package com.telnovan.hkwms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Zxing 라이브러리 관련 유틸
 *
 */
public class ZxingUtils {
	
	/**
	 * Bitmap 형태의 Barcode 생성
	 */
	public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight ){
		// The caption strip is as tall as the barcode, so 400 by 100 gives an image of about 400
		// by 200.
		return mixtureBitmap(encodeAsBitmap(contents, BarcodeFormat.CODE_128 , desiredWidth, desiredHeight), 
				creatCodeBitmap(contents, desiredWidth, desiredHeight, context));
	}

	/**
	 * Bitmap 형태의 Barcode 생성
	 * @param textHeight 문자열 영역의 높이
	 */
	public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight, int textHeight){
		// With textHeight 30, a 400 by 100 barcode gives an image of about 400 by 130.
		return mixtureBitmap(encodeAsBitmap(contents, BarcodeFormat.CODE_128 , desiredWidth, desiredHeight),
				creatCodeBitmap(contents, desiredWidth, textHeight, context));
	}
	
	/**
	 * BarCode를 2차원 배열로 만들어 Bitmap 이미지로 변환한다.
	 */
	protected static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) {
		BitMatrix result = null;

		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			result = writer.encode(contents, format, desiredWidth, desiredHeight, null);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;// mixtureBitmap then gives null: no barcode image
		}
		
		// The size is read from the returned matrix rather than taken from the requested width and
		// height.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		
		for (int y = 0; y < height; y++) {
			// Row-major index: with width 300, the module at x 5, y 2 lands at pixels[605].
			int offset = y * width;

			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return bitmap;
	}

	/**
	 * Layout(TextView)을 이용해 Barcode 값을 문자열로 보여주는 Bitmap 생성
	 */
	protected static Bitmap creatCodeBitmap(String str, int width, int height, Context context) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        tv.setLayoutParams(layoutParams);
        tv.setText(str);
        tv.setHeight(height);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setWidth(width);
        tv.setTextColor(Color.BLACK);
        // setWidth and setHeight pin the TextView's minimum and maximum size, so even an
        // UNSPECIFIED measure yields exactly width by height.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must run before draw so the text is positioned inside those bounds.
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        
        Bitmap bitmap = Bitmap.createBitmap(tv.getMeasuredWidth(), 
	           tv.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
	    Canvas canvasTV = new Canvas(bitmap);
	    tv.draw(canvasTV);
		
	    return bitmap;
	}
	
	/**
	 * Barcode(ImageView)와 문자열(TextView)로 된 Bitmap을 연결시켜서 새로운 Bitmap 생성
	 * @param header Barcode Bitmap
	 * @param footer 문자열 Bitmap
	 * @return 둘 중 하나라도 null 이면 null
	 */
	protected static Bitmap mixtureBitmap(Bitmap header, Bitmap footer) {
        if (header != null && footer != null) {
        	
            // The result takes the barcode's width only, so a wider caption is cut off at the
            // right edge.
            Bitmap mixtureBitmap = Bitmap.createBitmap(header.getWidth(), header.getHeight() + footer.getHeight(), Bitmap.Config.ARGB_4444);
            
            Canvas canvas = new Canvas(mixtureBitmap);
            
            canvas.drawBitmap(header, 0, 0, null);
            // The caption is drawn directly below the barcode, starting at the barcode's height.
            canvas.drawBitmap(footer, 0, header.getHeight(), null);
            
            canvas.save();
            canvas.restore();
            
            return mixtureBitmap;
        }
		
        return null;
    }
}
