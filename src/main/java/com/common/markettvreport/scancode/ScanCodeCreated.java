/*
 * Renders text as a 300 by 300 QR code bitmap using ZXing. QRCodeWriter encodes the text into a
 * BitMatrix, and each set module becomes a black pixel while every other pixel is white. The
 * pixels are packed into an ARGB_8888 bitmap, and any exception is logged and gives null.
 */
package com.common.markettvreport.scancode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ScanCodeCreated {
	private static final int QR_SIZE = 300;
	private static String TAG = "MarketTV==ScanCodeCreated";

	//make the QR code image of the text, null when it cannot be made
	public static Bitmap createImage(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// The array is row-major, so pixel x=5, y=2 lands at 2*300+5=605.
					// BitMatrix.get takes x before y.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			Log.d(TAG, "QR code cannot be made: " + e);
			return null;
		}
	}
}
